/*
 * Supplies one fixed piece of settings content, picked by the byte kind, as an up1 whose m takes a
 * composer and an Integer of flags. Each branch casts both arguments, passes bit 0 of the flags
 * and whether the low two bits differ from 2 to the composer's Q, and on true hands a label to
 * wm5.b or an icon resource to o00.a or r7.c; on false it calls the composer's T instead. Labels
 * are string resources passed through j55.q, some upper-cased, plus one literal. The instance
 * keeps no state beyond kind, and every branch returns cz5.a.
 */
package unnamed;

import java.util.Locale;

import org.daldano.androidtv.R;

public final class PlaybackSettingsRenderer implements up1 {
    /**
     * Set once; 0 to 28 each have their own case, and any other value, including a negative byte,
     * reaches the default branch.
     */
    public final byte kind;

    public PlaybackSettingsRenderer(byte b) {
        this.kind = b;
    }

    /**
     * In every branch arg must be an rq1 and flagsArg a non-null Integer, or the casts and
     * intValue() throw ClassCastException or NullPointerException.
     */
    @Override // unnamed.up1
    public final Object m(Object arg, Object flagsArg) {
        // Example: kind 24 upper-cases the settings string, while kind 40 and kind -1 both take
        // the default branch.
        byte b = this.kind;
        // Read only by the icon cases 7 and 14.
        i93 modifier = i93.a;
        // Returned on both the drawing path and the T path of every case, so callers always get
        // the same value back.
        cz5 unit = cz5.a;
        // Never reassigned, so each (intValue & 3) != 2 ? true : z reduces to (intValue & 3) != 2.
        boolean z = false;
        // Each kind draws one fixed label or icon; when the flags allow skipping, nothing is drawn.
        switch (b) {
            case 0: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                // Worked flags: 2 gives Q(0, false); 3 gives Q(1, true); 6 gives 6 & 3 = 2, so
                // Q(0, false) again; 1 gives Q(1, true).
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    // Only the first argument changes between the resource text cases; the nulls,
                    // zeros and trailing 0, 0, 131070 are the same in each, and case 5 alone
                    // passes something else after composer.
                    wm5.b(j55.q(R.string.photo_player, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                // Reached only when Q returns false; each branch calls either the drawing call or
                // T, never both.
                composer.T();
                return unit;
            }
            // Cases 1, 11 and 16 are identical: pref_playback upper-cased.
            case 1: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    String upperCase = j55.q(R.string.pref_playback, composer).toUpperCase(Locale.ROOT);
                    upperCase.getClass();
                    wm5.b(upperCase, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Cases 2 and 3 pass photo_display_duration and its _description string.
            case 2: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.photo_display_duration, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            case 3: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.photo_display_duration_description, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Cases 4 and 25 are identical.
            case 4: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.playback_video_player, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Unlike every other text case the label is a literal, so it does not go through j55.q
            // or a string resource, and the argument after composer is 6 rather than 0.
            case 5: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b("New video player", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            case 6: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.enable_playback_module_description, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Builds its modifier as a55.h(modifier, 32.0f) wrapped by h82.l with field b of the
            // u15 that composer.j returns for v15.a, and passes the result of ul4.z for
            // R.drawable.ic_flask to o00.a.
            case 7: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    o00.a(ul4.z(R.drawable.ic_flask, composer), null, h82.l(a55.h(modifier, 32.0f), ((u15) composer.j(v15.a)).b), null, null, 0.0f, null, composer, 48, 120);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Cases 8 and 10 are identical, both passing video_player_external.
            case 8: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.video_player_external, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Passes playback_video_player_external_empty, between the two identical
            // video_player_external cases.
            case 9: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.playback_video_player_external_empty, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            case 10: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.video_player_external, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            case 11: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    String upperCase = j55.q(R.string.pref_playback, composer).toUpperCase(Locale.ROOT);
                    upperCase.getClass();
                    wm5.b(upperCase, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // The only case that passes app_name.
            case 12: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.app_name, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            case 13: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.video_player_internal, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Same call as case 7, with only the resource changed to R.mipmap.app_icon.
            case 14: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    o00.a(ul4.z(R.mipmap.app_icon, composer), null, h82.l(a55.h(modifier, 32.0f), ((u15) composer.j(v15.a)).b), null, null, 0.0f, null, composer, 48, 120);
                    return unit;
                }
                composer.T();
                return unit;
            }
            case 15: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.pref_playback_prerolls, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            case 16: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    String upperCase = j55.q(R.string.pref_playback, composer).toUpperCase(Locale.ROOT);
                    upperCase.getClass();
                    wm5.b(upperCase, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Cases 17 and 18 pass pref_prerolls_enabled and its _description string; case 15
            // passes pref_playback_prerolls and case 21 lbl_resume_preroll.
            case 17: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.pref_prerolls_enabled, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            case 18: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.pref_prerolls_enabled_description, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Passes lbl_refresh_switching, between the prerolls cases and the upper-cased
            // advanced header of case 20.
            case 19: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.lbl_refresh_switching, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Cases 20 and 22 are identical: pref_playback_advanced upper-cased under Locale.ROOT.
            case 20: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    String upperCase = j55.q(R.string.pref_playback_advanced, composer).toUpperCase(Locale.ROOT);
                    upperCase.getClass();
                    wm5.b(upperCase, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Passes lbl_resume_preroll, between the two identical advanced headers of cases 20
            // and 22.
            case 21: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.lbl_resume_preroll, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            case 22: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    String upperCase = j55.q(R.string.pref_playback_advanced, composer).toUpperCase(Locale.ROOT);
                    upperCase.getClass();
                    wm5.b(upperCase, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Same pref_playback resource as cases 1, 11 and 16, but passed without upper-casing.
            case 23: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.pref_playback, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Upper-cases the settings string the same way as the pref_playback header cases.
            case 24: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    String upperCase = j55.q(R.string.settings, composer).toUpperCase(Locale.ROOT);
                    upperCase.getClass();
                    wm5.b(upperCase, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            case 25: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.playback_video_player, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Cases 26 and 28 pass a drawable through gr.V to r7.c with composer, 56 and 12, and
            // build no modifier, unlike the o00.a cases 7 and 14; case 28 differs only by using
            // ic_photo.
            case 26: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    r7.c(gr.V(R.drawable.ic_tv_play, composer), null, null, 0L, composer, 56, 12);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Identical to case 0.
            case 27: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.photo_player, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
            case 28: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    r7.c(gr.V(R.drawable.ic_photo, composer), null, null, 0L, composer, 56, 12);
                    return unit;
                }
                composer.T();
                return unit;
            }
            // Covers kinds 29 to 127 and every negative kind, passing pref_playback_next_up.
            default: {
                rq1 composer = (rq1) arg;
                int intValue = ((Integer) flagsArg).intValue();
                if (composer.Q(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    wm5.b(j55.q(R.string.pref_playback_next_up, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                composer.T();
                return unit;
            }
        }
    }
}
