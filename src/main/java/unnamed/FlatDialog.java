/*
 * Builds a dialog from the given layout and keeps its title, message, value, suffix and body
 * views, looked up by fixed ids, so the setters can fill them later. If a theme manager exists,
 * the constructor colours the root and text views from the current scheme; otherwise the layout's
 * own colours stay. Each setter fills one part and makes it visible. Buttons made by the caller go
 * into the left, middle or right slot containers.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.obsania.sope2.R;

/**
 * The app's plain dialog: a title, a message, a body for added views and up to three buttons
 * (left, middle, right), in the colours of the current scheme. Every kind of dialog the callers
 * name uses this same layout.
 */
public class FlatDialog extends Dialog {

    private final View contentView;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView valueView;
    private final TextView suffixView;
    private final LinearLayout bodyView;

    public FlatDialog(Context context, int layoutRes, int kind) {
        super(context);
        // Android requires window features to be requested before any content is set, so this call
        // has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated without a parent; setContentView then places it in the dialog's
        // window.
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        setContentView(contentView);
        titleView = (TextView) contentView.findViewById(R.id.flat_dialog_title);
        messageView = (TextView) contentView.findViewById(R.id.flat_dialog_message);
        valueView = (TextView) contentView.findViewById(R.id.flat_dialog_value);
        suffixView = (TextView) contentView.findViewById(R.id.flat_dialog_suffix);
        bodyView = (LinearLayout) contentView.findViewById(R.id.flat_dialog_body);

        // This is null until some screen has created the ThemeManager, and again after
        // ContextHolder.clear(); the dialog then keeps the layout's own colours.
        ThemeManager theme = ThemeManager.getInstance();
        if (theme != null) {
            contentView.setBackgroundResource(theme.getBackgroundResource());
            // The theme getters give colour resource ids, not colour values, so each one is passed
            // through ColorResolver first.
            titleView.setTextColor(ColorResolver.resolve(context, theme.getTitleColor()));
            messageView.setTextColor(ColorResolver.resolve(context, theme.getTextColor()));
            valueView.setTextColor(ColorResolver.resolve(context, theme.getTextColor()));
            suffixView.setTextColor(ColorResolver.resolve(context, theme.getTextColor()));
        }
    }

    /**
     * Setting the text also makes the view visible, in case the layout hides it.
     */
    public void setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    public void addBodyView(View view) {
        // Each added view takes the full width and only the height it needs, and views appear in
        // the order they were added.
        bodyView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void placeButton(int slotId, Button button, String label) {
        button.setText(label);
        ViewGroup slot = (ViewGroup) contentView.findViewById(slotId);
        // The slot is emptied first, so a second call for the same slot replaces its button
        // instead of adding another. The button must not already have a parent, because addView
        // throws IllegalStateException in that case.
        slot.removeAllViews();
        slot.addView(button);
        slot.setVisibility(View.VISIBLE);
    }

    public void setLeftButton(Button button, String label) {
        placeButton(R.id.flat_dialog_left, button, label);
    }

    public void setMiddleButton(Button button, String label) {
        placeButton(R.id.flat_dialog_middle, button, label);
    }

    public void setRightButton(Button button, String label) {
        placeButton(R.id.flat_dialog_right, button, label);
    }

    /**
     * Shown after the body, e.g. the extension a typed file name gets.
     */
    public void setInputSuffix(String suffix) {
        suffixView.setText(suffix);
        suffixView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the size as a number drawn at that size (pixels, as the pages use it).
     */
    public void setFontSize(int size) {
        valueView.setText(String.valueOf(size));
        // Without COMPLEX_UNIT_PX the number would be read as sp and scaled. With this unit,
        // setFontSize(24) shows "24" drawn 24 pixels high.
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        valueView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the inflated root, so callers can find or style further views inside it.
     */
    public View getContentView() {
        return contentView;
    }
}
