/*
 * Holds the label and prompt texts for the surveying modules as public static strings, all empty
 * until loadStrings copies them from the app's string resources. Callers must run loadStrings with
 * a live Activity before reading a field, or they get empty text. The values are fixed at load
 * time, so text for a changed locale needs another call. Some fields share one resource, so after
 * loading startOver equals startOverLabel and quit equals quitLabel.
 */
package org.obsania.sope2;

import android.app.Activity;

/**
 * Every member is static, so the class is used without instances; its fields act as one
 * process-wide table that each loadStrings call overwrites in place.
 */
public class StringResources {

    // Stacks module strings //
    public static String polarOriginEast = "";
    /**
     * Each field starts as the empty string rather than null, so a label read before loading shows
     * blank instead of throwing on string operations.
     */
    public static String polarOriginNorth = "";
    public static String polarOriginHeight = "";
    public static String polarWcb = "";
    public static String polarVBrg = "";
    public static String polarDistance = "";
    public static String polarSlopingDistance = "";
    public static String height = "";
    public static String code = "";
    public static String polarTargetEast = "";
    public static String polarTargetNorth = "";
    public static String polarTargetHeight = "";
    public static String recOriginEast = "";
    public static String recOriginNorth = "";
    public static String recOriginHeight = "";
    public static String recTargetEast = "";
    public static String recTargetNorth = "";
    public static String recTargetHeight = "";
    public static String recWcb = "";
    public static String recDistance = "";
    public static String recSlopingDistance = "";
    public static String recSlopeDms = "";
    /**
     * startOver and quit are loaded from the same ids as startOverLabel and quitLabel further
     * down, so each pair holds identical text.
     */
    public static String startOver = "";
    public static String repeat = "";
    public static String chTraverse = "";
    public static String quit = "";

    // Traverse strings //
    public static String rpEast = "";
    public static String rpNorth = "";
    public static String startEast = "";
    public static String startNorth = "";

    // Polygon strings //
    public static String chord = "";
    /**
     * polyChordAngle and polyChordAngleDec come from two separate resources, poly_chord_ang and
     * poly_chord_ang_dec, so their texts can differ.
     */
    public static String polyChordAngle = "";
    public static String polyChordAngleDec = "";
    public static String polyWcb = "";
    public static String polyDistance = "";
    public static String polyNumPoints = "";


    // Transform strings //
    public static String localE1 = "";
    public static String localN1 = "";
    public static String localE2 = "";
    public static String localN2 = "";
    public static String newgridE1 = "";
    public static String newgridN1 = "";
    public static String newgridE2 = "";
    public static String newgridN2 = "";
    public static String shotLocalEast = "";
    public static String shotLocalNorth = "";

    // Transform strings //
    public static String wcbPrompt = "";
    /**
     * Declared under a Transform heading next to startOverLabel and blankLabel, but only
     * wcbPrompt, distPrompt and rotation are filled in the Transform part of loadStrings; the two
     * labels are filled in its Job module block.
     */
    public static String distPrompt = "";
    public static String rotation = "";
    public static String startOverLabel = "";
    public static String blankLabel = "";

    // Transform strings //
    public static String newPointEast = "";
    /**
     * Filled from t_new_point_e and t_new_point_n, apart from newPointLabel, which comes from
     * t_new_point.
     */
    public static String newPointNorth = "";

    // Stake out strings //
    public static String stakeOutE1 = "";
    /**
     * The ten stake out fields map one to one onto the so_ resources, each read once.
     */
    public static String stakeOutN1 = "";
    public static String stakeOutE2 = "";
    public static String stakeOutN2 = "";
    public static String stakeOutBrgLine = "";
    public static String stakeOutDistLine = "";
    public static String stakeOutShotEast = "";
    public static String stakeOutShotNorth = "";
    public static String stakeOutBrgLine2 = "";
    public static String stakeOutOffset = "";

    // Chainage strings //
    public static String chOriginEast = "";
    /**
     * Every chainage field is read from the ch_ resource of matching name; chTraverse, declared
     * among the Stacks strings, is read from ch_traverse as well.
     */
    public static String chOriginNorth = "";
    public static String chOriginHeight = "";
    public static String chWcb = "";
    public static String chVBrg = "";
    public static String chDist = "";
    public static String chVDist = "";
    public static String chChainage = "";
    public static String chVChainage = "";
    public static String chTe = "";
    public static String chTn = "";
    public static String chTh = "";
    public static String chPointNum = "";


    // Levelling strings //
    public static String levTbm = "";
    public static String levBs = "";
    public static String levIs = "";
    public static String levHpc = "";
    public static String levRl = "";

    // Pipe strings //
    public static String pipesMh1 = "";
    public static String pipesMh2 = "";
    public static String pipesDistance = "";
    public static String pipesGradient = "";
    public static String pipesPercent = "";

    // Job module strings //
    public static String showDataLabel = "";
    /**
     * Declared as job module labels, while startOverLabel, blankLabel and quitLabel, which
     * loadStrings fills in the same block, are declared among the Transform and Stacks strings.
     */
    public static String showResultsLabel = "";
    public static String newPointLabel = "";
    public static String quitLabel = "";

    // Mass fill strings //
    public static String mfTe = "";
    public static String mfTn = "";
    public static String mfHeight = "";
    public static String mfCode = "";


    // method to load strings //

    public static void loadStrings(Activity act) {
        // Uses act only as a Context for getString, which returns text for the locale of the
        // current configuration. Every assignment simply replaces the old value, so calling again,
        // for instance after a locale change, refreshes all fields. A null act throws on the first
        // call and changes nothing; a lookup that throws part way leaves earlier fields updated
        // and later ones as they were.
        polarOriginEast = act.getString(R.string.pol_origin_e);

        polarOriginNorth = act.getString(R.string.pol_origin_n);
        polarOriginHeight = act.getString(R.string.pol_origin_h);
        polarWcb = act.getString(R.string.pol_wcb);
        polarVBrg = act.getString(R.string.pol_v_brg);
        polarDistance = act.getString(R.string.pol_distance);
        polarSlopingDistance = act.getString(R.string.pol_sloping_distance);
        height = act.getString(R.string.height);
        code = act.getString(R.string.code);
        polarTargetEast = act.getString(R.string.pol_target_e);

        polarTargetNorth = act.getString(R.string.pol_target_n);
        polarTargetHeight = act.getString(R.string.pol_target_h);
        recOriginEast = act.getString(R.string.rec_origin_e);
        recOriginNorth = act.getString(R.string.rec_origin_n);
        recOriginHeight = act.getString(R.string.rec_origin_h);
        recTargetEast = act.getString(R.string.rec_target_e);
        recTargetNorth = act.getString(R.string.rec_target_n);
        recTargetHeight = act.getString(R.string.rec_target_h);
        recWcb = act.getString(R.string.rec_wcb);
        recDistance = act.getString(R.string.rec_dist);
        recSlopingDistance = act.getString(R.string.rec_sloping_dist);
        recSlopeDms = act.getString(R.string.rec_slope_dms);
        // Same resource as startOverLabel below; both fields end up equal after this method.
        startOver = act.getString(R.string.start_over);
        act.getString(R.string.t_blank);
        repeat = act.getString(R.string.repeat);
        chTraverse = act.getString(R.string.ch_traverse);
        // Same resource as quitLabel below, so the two hold the same text.
        quit = act.getString(R.string.quit);

        // Traverse strings //

        rpEast = act.getString(R.string.rp_e);
        rpNorth = act.getString(R.string.rp_n);
        startEast = act.getString(R.string.start_e);
        startNorth = act.getString(R.string.start_n);

        // Polygon strings //

        chord = act.getString(R.string.chord);
        polyChordAngle = act.getString(R.string.poly_chord_ang);

        polyChordAngleDec = act.getString(R.string.poly_chord_ang_dec);
        polyWcb = act.getString(R.string.poly_wcb);
        polyDistance = act.getString(R.string.poly_dist);
        polyNumPoints = act.getString(R.string.poly_num_points);
        act.getString(R.string.poly_point_e);
        act.getString(R.string.poly_point_n);

        // Transform strings //

        localE1 = act.getString(R.string.t_local_el);
        localN1 = act.getString(R.string.t_local_n1);
        localE2 = act.getString(R.string.t_local_e2);
        localN2 = act.getString(R.string.t_local_n2);
        newgridE1 = act.getString(R.string.t_newgrid_e1);
        newgridN1 = act.getString(R.string.t_newgrid_n1);
        newgridE2 = act.getString(R.string.t_newgrid_e2);
        newgridN2 = act.getString(R.string.t_newgrid_n2);
        shotLocalEast = act.getString(R.string.t_shot_local_e);
        shotLocalNorth = act.getString(R.string.t_shot_local_n);


        // Job module strings //
        startOverLabel = act.getString(R.string.start_over);
        showDataLabel = act.getString(R.string.t_show_data);
        showResultsLabel = act.getString(R.string.t_show_results);
        newPointLabel = act.getString(R.string.t_new_point);
        blankLabel = act.getString(R.string.t_blank);
        quitLabel = act.getString(R.string.quit);

        // Transform strings //
        wcbPrompt = act.getString(R.string.t_wcb_prompt);
        distPrompt = act.getString(R.string.t_dist_prompt);
        rotation = act.getString(R.string.t_rotation);

        // Transform strings //
        newPointEast = act.getString(R.string.t_new_point_e);
        newPointNorth = act.getString(R.string.t_new_point_n);

        // Stake out strings //

        stakeOutE1 = act.getString(R.string.so_e1);
        stakeOutN1 = act.getString(R.string.so_n1);
        stakeOutE2 = act.getString(R.string.so_e2);
        stakeOutN2 = act.getString(R.string.so_n2);
        stakeOutBrgLine = act.getString(R.string.so_brg_line);
        stakeOutDistLine = act.getString(R.string.so_dist_line);
        stakeOutShotEast = act.getString(R.string.so_shot_e);
        stakeOutShotNorth = act.getString(R.string.so_shot_n);
        stakeOutBrgLine2 = act.getString(R.string.so_brg_line2);
        stakeOutOffset = act.getString(R.string.so_offset);

        // Chainage strings //
        chOriginEast = act.getString(R.string.ch_origin_e);
        // Chainage fields are filled in the order of their declarations, each from its own ch_
        // resource.
        chOriginNorth = act.getString(R.string.ch_origin_n);
        chOriginHeight = act.getString(R.string.ch_origin_h);
        chWcb = act.getString(R.string.ch_wcb);
        act.getString(R.string.ch_wcb_dec);
        chVBrg = act.getString(R.string.ch_v_brg);
        act.getString(R.string.ch_v_brg_dec);
        chDist = act.getString(R.string.ch_dist);
        chVDist = act.getString(R.string.ch_v_dist);
        chChainage = act.getString(R.string.ch_chainage);
        chVChainage = act.getString(R.string.ch_v_chainage);
        chTe = act.getString(R.string.ch_te);
        chTn = act.getString(R.string.ch_tn);
        chTh = act.getString(R.string.ch_th);
        chPointNum = act.getString(R.string.ch_point_num);

        // Level strings //
        levTbm = act.getString(R.string.lev_tbm);
        // Levelling fields follow the lev_ resources one to one.
        levBs = act.getString(R.string.lev_bs);
        levIs = act.getString(R.string.lev_is);
        levHpc = act.getString(R.string.lev_hpc);
        levRl = act.getString(R.string.lev_rl);

        // Pipe strings //
        pipesMh1 = act.getString(R.string.pipes_mh1);
        // Pipe fields follow the pipes_ resources one to one; pipesPercent is read from its own
        // resource, not derived from pipesGradient.
        pipesMh2 = act.getString(R.string.pipes_mh2);
        pipesDistance = act.getString(R.string.pipes_distance);
        pipesGradient = act.getString(R.string.pipes_gradient);
        pipesPercent = act.getString(R.string.pipes_percent);

        // Mass fill strings //
        mfTe = act.getString(R.string.mf_te);
        // Mass fill fields follow the mf_ resources; mfHeight and mfCode have their own resources,
        // separate from those behind height and code.
        mfTn = act.getString(R.string.mf_tn);
        mfHeight = act.getString(R.string.mf_height);
        mfCode = act.getString(R.string.mf_code);

        act.getString(R.string.rp_e);
        act.getString(R.string.rp_n);
        act.getString(R.string.rec_target_e);
        act.getString(R.string.rec_target_n);
        act.getString(R.string.chord);
        act.getString(R.string.height);
        act.getString(R.string.code);

    }

}
