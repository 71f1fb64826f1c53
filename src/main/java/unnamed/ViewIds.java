/*
 * Names a fixed set of int identifiers as public static final fields. Some get their values in
 * their declarations and others in the static block below. Every field is assigned exactly once,
 * and none of them changes at run time. The two groups behave differently for the code that uses
 * them, as the comments on the fields explain.
 */
package unnamed;

/**
 * Has only static fields; callers read them as ViewIds.name without creating an instance.
 */
public final class ViewIds {
    /**
     * A blank final has no initializer here and takes its value in the static block. It is
     * therefore not a compile-time constant and cannot be a switch case label, and code in other
     * classes reads it from this class at run time instead of copying the number in.
     */
    public static final int action_bar_activity_content;
    public static final int action_bar_container;
    /**
     * Fields initialized in their declaration, like this one, are constant expressions. javac
     * copies their numbers into the classes that use them, and they may serve as switch case
     * labels, so changing one means recompiling those users.
     */
    public static final int action_bar_root = 2131165220;
    public static final int action_bar_spinner = 2131165221;
    public static final int action_bar;
    public static final int action_bar_subtitle;
    public static final int action_bar_title;
    public static final int action_container = 2131165224;
    public static final int action_context_bar;
    public static final int action_divider = 2131165226;
    public static final int action_image = 2131165227;
    public static final int action_menu_divider = 2131165228;
    public static final int action_menu_presenter;
    public static final int action_mode_bar = 2131165230;
    public static final int action_mode_bar_stub;
    public static final int action_mode_close_button;
    public static final int action_text = 2131165233;
    public static final int actions = 2131165234;
    public static final int activity_chooser_view_content = 2131165235;
    public static final int add = 2131165236;
    public static final int alertTitle;
    public static final int async = 2131165241;
    public static final int blocking = 2131165245;
    public static final int bottom = 2131165247;
    public static final int buttonPanel;
    public static final int checkbox = 2131165296;
    public static final int chronometer = 2131165298;
    public static final int content;
    public static final int contentPanel;
    public static final int custom = 2131165319;
    public static final int customPanel;
    public static final int decor_content_parent;
    public static final int default_activity_button = 2131165331;
    public static final int edit_query;
    public static final int end = 2131165361;
    public static final int expand_activities_button = 2131165365;
    public static final int expanded_menu = 2131165366;
    public static final int forever = 2131165374;
    public static final int group_divider;
    public static final int home = 2131165389;
    public static final int icon = 2131165392;
    public static final int icon_group = 2131165394;
    public static final int image = 2131165396;
    public static final int info = 2131165405;
    public static final int italic = 2131165410;
    public static final int left = 2131165466;
    public static final int line1 = 2131165471;
    public static final int line3 = 2131165472;
    public static final int listMode = 2131165474;
    public static final int list_item = 2131165476;
    public static final int message;
    public static final int multiply = 2131165488;
    public static final int parentPanel;
    public static final int none = 2131165491;
    public static final int normal = 2131165492;
    public static final int notification_background = 2131165494;
    public static final int notification_main_column = 2131165495;
    public static final int notification_main_column_container = 2131165496;
    public static final int progress_circular = 2131165550;
    public static final int progress_horizontal = 2131165551;
    public static final int radio = 2131165552;
    public static final int right = 2131165559;
    public static final int right_icon = 2131165560;
    public static final int right_side = 2131165561;
    public static final int screen = 2131165568;
    public static final int scrollIndicatorDown;
    public static final int scrollIndicatorUp;
    public static final int scrollView;
    public static final int search_badge;
    public static final int search_bar = 2131165574;
    public static final int search_button = 2131165575;
    public static final int search_close_btn;
    public static final int search_edit_frame = 2131165577;
    public static final int search_go_btn = 2131165578;
    public static final int search_mag_icon = 2131165580;
    public static final int search_plate = 2131165581;
    public static final int search_src_text = 2131165582;
    public static final int search_voice_btn = 2131165583;
    public static final int select_dialog_listview;
    public static final int shortcut;
    public static final int spacer;
    public static final int split_action_bar;
    public static final int src_atop = 2131165623;
    public static final int src_in = 2131165624;
    public static final int src_over = 2131165625;
    public static final int start = 2131165626;
    public static final int submenuarrow;
    public static final int submit_area;
    public static final int tabMode = 2131165632;
    /**
     * The three tag_ fields are blank finals too, so like every field set in the static block they
     * are read at run time and cannot label switch cases.
     */
    public static final int tag_transition_group;
    public static final int tag_unhandled_key_event_manager;
    public static final int tag_unhandled_key_listeners;
    public static final int text = 2131165640;
    public static final int text2 = 2131165641;
    public static final int textSpacerNoButtons;
    public static final int textSpacerNoTitle;
    public static final int title_template;
    public static final int time = 2131165657;
    public static final int title;
    public static final int titleDividerNoCustom;
    public static final int topPanel;
    public static final int top = 2131165669;
    public static final int uniform = 2131165690;
    public static final int up = 2131165691;
    public static final int wrap_content = 2131165701;

    static {
        // Each blank final declared above must be assigned here exactly once, or the class fails
        // to compile, so adding a blank-final field means adding its assignment to this block.
        // Example: action_bar gets 2131165217, one below action_bar_activity_content.
        action_bar = 2131165217;
        action_bar_activity_content = 2131165218;
        action_bar_container = 2131165219;
        action_bar_subtitle = 2131165222;
        action_bar_title = 2131165223;
        action_context_bar = 2131165225;
        action_menu_presenter = 2131165229;
        action_mode_bar_stub = 2131165231;
        action_mode_close_button = 2131165232;
        alertTitle = 2131165237;
        buttonPanel = 2131165276;
        content = 2131165308;
        contentPanel = 2131165309;
        customPanel = 2131165320;
        decor_content_parent = 2131165330;
        edit_query = 2131165343;
        group_divider = 2131165385;
        message = 2131165485;
        parentPanel = 2131165514;
        scrollIndicatorDown = 2131165570;
        scrollIndicatorUp = 2131165571;

        // Assignments run in the order written when the class is initialized; no assignment here
        // reads another field, so their order changes no value.
        scrollView = 2131165572;
        select_dialog_listview = 2131165587;

        // search_badge and search_close_btn are declared among the initialized search_ fields
        // above, yet are assigned here with the others that lack initializers.
        search_badge = 2131165573;
        search_close_btn = 2131165576;

        shortcut = 2131165606;
        spacer = 2131165616;
        split_action_bar = 2131165622;
        submenuarrow = 2131165627;
        submit_area = 2131165628;
        tag_transition_group = 2131165633;
        tag_unhandled_key_event_manager = 2131165634;
        tag_unhandled_key_listeners = 2131165635;
        textSpacerNoButtons = 2131165642;
        textSpacerNoTitle = 2131165643;
        title = 2131165658;
        titleDividerNoCustom = 2131165659;
        title_template = 2131165661;
        // Once this block finishes, every field holds its value; the first read of any field from
        // this group triggers this class's initialization.
        topPanel = 2131165670;
    }
}
