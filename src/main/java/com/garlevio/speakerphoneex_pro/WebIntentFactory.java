/*
 * Builds an intent that opens a web address in whichever app handles viewing it. The address is
 * rebuilt on every call from an array of integer codes, one code per character, adjusted by two
 * fixed passes. The resulting string is parsed into the intent's data URI. Nothing is cached, so
 * each call returns a fresh intent for the caller to start.
 */
package com.garlevio.speakerphoneex_pro;

import android.content.Intent;
import android.net.Uri;

public final class WebIntentFactory {

    /**
     * Returns a new intent that has not been started; starting it, and handling the case where no
     * app can show it, is left to the caller.
     */
    public static final Intent createWebIntent() {

        // the address is stored encoded
        final int[] codes = {26223, 1822, 9900, 31838, 29351, 11354, 24971, 13135, 24940, 18054, 31705, 21808, 10155, 30055,
                23191, 9739, 24595, 29829, 26754, 19905, 6867, 15325, 1007, 7769, 23205, 6358, 1018, 5273, 25355, 21366,
                6367, 18131, 15320, 13270, 2984, 13826, 3571, 31699, 8457, 13590, 15704, 10503, 9096, 23179, 25695,
                4856, 22752, 12352, 5185, 14734, 26280, 5511, 32472, 22475, 27184, 1912, 28070, 3766, 18348, 17292};
        // First pass: each code gets its own constant added. Each character is the sum of three
        // values at one index, so the pairs below must stay aligned by index with this pass.
        codes[0] += 10777;
        codes[1] += 15512;
        codes[2] += 29844;
        codes[3] += 30823;
        codes[4] += 15117;
        codes[5] += 21611;
        codes[6] += 16714;
        codes[7] += 30964;
        codes[8] += 7059;
        codes[9] += 18832;
        codes[10] += 26110;
        codes[11] += 9655;
        codes[12] += 20209;
        codes[13] += 25536;
        codes[14] += 22223;
        codes[15] += 95;
        codes[16] += 30186;
        codes[17] += 3909;
        codes[18] += 9010;
        codes[19] += 7579;
        codes[20] += 18751;
        codes[21] += 32106;
        codes[22] += 25752;
        codes[23] += 26927;
        codes[24] += 7541;
        codes[25] += 10544;
        codes[26] += 75;
        codes[27] += 28743;
        codes[28] += 21465;
        codes[29] += 5186;
        codes[30] += 16537;
        codes[31] += 9739;
        codes[32] += 23746;
        codes[33] += 20523;
        codes[34] += 2357;
        codes[35] += 22131;
        codes[36] += 12054;
        codes[37] += 10183;
        codes[38] += 10970;
        codes[39] += 15197;
        codes[40] += 22799;
        codes[41] += 31991;
        codes[42] += 6705;
        codes[43] += 26589;
        codes[44] += 3647;
        codes[45] += 11929;
        codes[46] += 3573;
        codes[47] += 32212;
        codes[48] += 22226;
        codes[49] += 6840;
        codes[50] += 18517;
        codes[51] += 25028;
        codes[52] += 17428;
        codes[53] += 4351;
        codes[54] += 3994;
        codes[55] += 24802;
        codes[56] += 20019;
        codes[57] += 18804;
        codes[58] += 6665;
        codes[59] += 32109;
        // Second pass: subtracting the per-index constant gives the final character code; the cast
        // below keeps only the low 16 bits.
        codes[0] -= 36891;
        codes[1] -= 17237;
        codes[2] -= 39639;
        codes[3] -= 62553;
        codes[4] -= 44352;
        codes[5] -= 32854;
        codes[6] -= 41627;
        codes[7] -= 44036;
        codes[8] -= 31883;
        codes[9] -= 36775;
        codes[10] -= 57754;
        codes[11] -= 31348;
        codes[12] -= 30247;
        codes[13] -= 55479;
        codes[14] -= 45302;
        codes[15] -= 9723;
        codes[16] -= 54667;
        codes[17] -= 33622;
        codes[18] -= 35700;
        codes[19] -= 27387;
        codes[20] -= 25508;
        codes[21] -= 47331;
        codes[22] -= 26645;
        codes[23] -= 34585;
        codes[24] -= 30641;
        codes[25] -= 16802;
        codes[26] -= 984;
        codes[27] -= 33960;
        codes[28] -= 46774;
        codes[29] -= 26453;
        codes[30] -= 22793;
        codes[31] -= 27761;
        codes[32] -= 39028;
        codes[33] -= 33678;
        codes[34] -= 5224;
        codes[35] -= 35859;
        codes[36] -= 15519;
        codes[37] -= 41781;
        codes[38] -= 19328;
        codes[39] -= 28671;
        codes[40] -= 38442;
        codes[41] -= 42427;
        codes[42] -= 15690;
        codes[43] -= 49658;
        codes[44] -= 29226;
        codes[45] -= 16688;
        codes[46] -= 26226;
        codes[47] -= 44448;
        codes[48] -= 27374;
        codes[49] -= 21524;
        codes[50] -= 44749;
        codes[51] -= 30474;
        codes[52] -= 49790;
        codes[53] -= 26726;
        codes[54] -= 31064;
        codes[55] -= 26603;
        codes[56] -= 47984;
        codes[57] -= 22470;
        codes[58] -= 24936;
        codes[59] -= 49345;
        // Twice the code count is only a size hint; the buffer ends up with exactly one char per
        // code.
        final StringBuffer sb = new StringBuffer(codes.length * 2);
        for (int index = 0; index < codes.length; index++) {
            sb.append((char) codes[index]);
        }
        final String s = sb.toString();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The parsed URI becomes the data of an ACTION_VIEW intent, so the system picks an app
        // that can show that address.
        intent.setData(Uri.parse(s));

        return intent;

    }

}
