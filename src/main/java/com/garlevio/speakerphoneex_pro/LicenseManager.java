/*
 * Runs the licensing check and shuts the app down when it fails. checkLicense counts down a
 * five-call budget, builds a fresh checker from salt, package name and user, and hands it the
 * shared LicenseCallback, which may call checkLicense again or call showInvalidLicense. When the
 * budget is spent, or when Settings2.supportsProximity is true, no checker is built, and the app
 * can be deactivated with a notification, a toast and ExitTask. licenseChecker and licenseUser are
 * package-visible so the callback can dispose of the checker and repeat the check for the same
 * user.
 */
package com.garlevio.speakerphoneex_pro;

import com.garlevio.speakerphoneex_pro.service.ExitTask;
import com.google.android.vending.licensing.a;
import com.google.android.vending.licensing.i;
import com.google.android.vending.licensing.m;
import com.google.android.vending.licensing.t;

import java.util.Date;

public final class LicenseManager {

	// Placeholder: replace with the app's own licensing salt.
	private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };

	/**
	 * At most one checker is held: checkLicense disposes of any previous one before creating
	 * another, and LicenseCallback clears it on a final answer.
	 */
	static i licenseChecker = null;
	/**
	 * One callback instance is reused for every checker created.
	 */
	private static m callback = new LicenseCallback();

	/**
	 * Counts down only in the branch where supportsProximity is false, and checkLicense never
	 * restores it; only resetChecks sets it back to 5.
	 */
	private static int remainingChecks = 5;

	public static void resetChecks() {
		remainingChecks = 5;
	}

	/**
	 * Kept so that LicenseCallback can repeat the check for the same user without being passed it.
	 */
	static String licenseUser;

	/**
	 * Worked example starting from 5: the first four calls decrement the counter to 4, 3, 2 and 1,
	 * and each builds a new checker. The fifth call makes it 0 and takes the exit branch instead,
	 * as does every later call until resetChecks runs. Retries triggered by LicenseCallback count
	 * as calls too.
	 */
	public static void checkLicense(String user) {
		if (!Settings2.supportsProximity()) {
			remainingChecks--;
			// Less-than-or-equal rather than equal, so calls after the budget ends keep taking
			// this branch as the counter goes negative.
			if (remainingChecks <= 0) {
				// Each entry is adjusted below by one addition and one subtraction before being
				// cast to a char, so the message text only exists once the loop has run.
				int[] codes = {12620, 17521, 29008, 32633, 32672, 1148, 5731, 11754, 13202, 25111, 27516, 22044, 28864,
						1148, 1219, 24106, 23852, 12466, 11759, 21120, 17635, 28326, 19209, 21391, 8413, 1149, 13938,
						3014, 1317, 15401, 16423, 16829, 14905, 10042, 12868, 23219, 1460, 21751, 32455, 24890, 26154,
						11950, 31383, 25649, 18004, 28232, 18885, 16883, 27501, 25376, 24849, 13262, 8923, 30998, 16560,
						11703, 29458, 13791, 19532, 26171, 21430, 8351, 25677, 6841, 12543, 18361, 9303, 25551, 15970,
						22757, 27411, 11794, 23662, 32644, 3891, 11010, 5620, 32049, 26032, 20029, 30826, 12441, 32086,
						10994, 19345, 32396, 13187, 17817, 27734, 20820, 1580, 11745, 20214, 8773, 18208, 29930, 27750,
						16789, 5265, 21429, 7922, 20590, 15056, 5593, 12836, 8514, 25432, 7287, 10727, 29279, 13582,
						3439, 1260, 14019, 18887, 724, 32333, 24881, 7435, 20126, 4721, 25988, 22553, 9887, 19247,
						25668, 7978, 19641, 5942, 13431, 17402};
				codes[0] += 1869;
				codes[1] += 12460;
				codes[2] += 16313;
				codes[3] += 389;
				codes[4] += 32246;
				codes[5] += 22293;
				codes[6] += 25743;
				codes[7] += 9486;
				codes[8] += 20088;
				codes[9] += 24695;
				codes[10] += 21241;
				codes[11] += 18534;
				codes[12] += 28147;
				codes[13] += 26043;
				codes[14] += 5958;
				codes[15] += 363;
				codes[16] += 10845;
				codes[17] += 3671;
				codes[18] += 18220;
				codes[19] += 10959;
				codes[20] += 24622;
				codes[21] += 16170;
				codes[22] += 1304;
				codes[23] += 10779;
				codes[24] += 14429;
				codes[25] += 12455;
				codes[26] += 19907;
				codes[27] += 22259;
				codes[28] += 652;
				codes[29] += 12342;
				codes[30] += 17414;
				codes[31] += 26523;
				codes[32] += 32640;
				codes[33] += 4311;
				codes[34] += 28399;
				codes[35] += 1722;
				codes[36] += 12243;
				codes[37] += 3849;
				codes[38] += 7700;
				codes[39] += 30302;
				codes[40] += 31469;
				codes[41] += 11242;
				codes[42] += 26663;
				codes[43] += 25665;
				codes[44] += 16944;
				codes[45] += 17311;
				codes[46] += 30667;
				codes[47] += 21323;
				codes[48] += 13427;
				codes[49] += 25334;
				codes[50] += 6822;
				codes[51] += 15959;
				codes[52] += 30130;
				codes[53] += 8266;
				codes[54] += 18104;
				codes[55] += 22586;
				codes[56] += 28419;
				codes[57] += 31656;
				codes[58] += 2539;
				codes[59] += 3329;
				codes[60] += 23244;
				codes[61] += 2607;
				codes[62] += 6123;
				codes[63] += 10363;
				codes[64] += 24884;
				codes[65] += 28861;
				codes[66] += 27191;
				codes[67] += 17912;
				codes[68] += 22743;
				codes[69] += 29128;
				codes[70] += 9849;
				codes[71] += 27983;
				codes[72] += 32702;
				codes[73] += 4745;
				codes[74] += 16147;
				codes[75] += 294;
				codes[76] += 16526;
				codes[77] += 7008;
				codes[78] += 506;
				codes[79] += 25197;
				codes[80] += 22527;
				codes[81] += 30580;
				codes[82] += 2503;
				codes[83] += 27948;
				codes[84] += 28304;
				codes[85] += 14234;
				codes[86] += 17675;
				codes[87] += 12927;
				codes[88] += 31354;
				codes[89] += 15480;
				codes[90] += 2019;
				codes[91] += 5086;
				codes[92] += 32226;
				codes[93] += 19434;
				codes[94] += 23501;
				codes[95] += 9122;
				codes[96] += 30034;
				codes[97] += 5540;
				codes[98] += 442;
				codes[99] += 28357;
				codes[100] += 2666;
				codes[101] += 27417;
				codes[102] += 23141;
				codes[103] += 5098;
				codes[104] += 24275;
				codes[105] += 11932;
				codes[106] += 10466;
				codes[107] += 19357;
				codes[108] += 885;
				codes[109] += 15813;
				codes[110] += 25466;
				codes[111] += 17883;
				codes[112] += 28650;
				codes[113] += 23319;
				codes[114] += 1718;
				codes[115] += 213;
				codes[116] += 3634;
				codes[117] += 23263;
				codes[118] += 7866;
				codes[119] += 31985;
				codes[120] += 11944;
				codes[121] += 5983;
				codes[122] += 31444;
				codes[123] += 29202;
				codes[124] += 30772;
				codes[125] += 28716;
				codes[126] += 16213;
				codes[127] += 27161;
				codes[128] += 10435;
				codes[129] += 22741;
				codes[130] += 18848;
				// Second pass of adjustments; an entry's value is only final after both passes, so
				// the two blocks must stay paired index by index.
				codes[0] -= 14406;
				codes[1] -= 29869;
				codes[2] -= 45220;
				codes[3] -= 32925;
				codes[4] -= 64811;
				codes[5] -= 23340;
				codes[6] -= 31360;
				codes[7] -= 21160;
				codes[8] -= 33186;
				codes[9] -= 49695;
				codes[10] -= 48647;
				codes[11] -= 40477;
				codes[12] -= 56979;
				codes[13] -= 27122;
				codes[14] -= 7057;
				codes[15] -= 24437;
				codes[16] -= 34652;
				codes[17] -= 16105;
				codes[18] -= 29899;
				codes[19] -= 31965;
				codes[20] -= 42146;
				codes[21] -= 44438;
				codes[22] -= 20481;
				codes[23] -= 32103;
				codes[24] -= 22731;
				codes[25] -= 13487;
				codes[26] -= 33737;
				codes[27] -= 25173;
				codes[28] -= 1937;
				codes[29] -= 27633;
				codes[30] -= 33726;
				codes[31] -= 43236;
				codes[32] -= 47513;
				codes[33] -= 14235;
				codes[34] -= 41166;
				codes[35] -= 24827;
				codes[36] -= 13598;
				codes[37] -= 25498;
				codes[38] -= 40034;
				codes[39] -= 55160;
				codes[40] -= 57515;
				codes[41] -= 23087;
				codes[42] -= 57947;
				codes[43] -= 51213;
				codes[44] -= 34838;
				codes[45] -= 45428;
				codes[46] -= 49451;
				codes[47] -= 38162;
				codes[48] -= 40896;
				codes[49] -= 50601;
				codes[50] -= 31574;
				codes[51] -= 29114;
				codes[52] -= 38948;
				codes[53] -= 39154;
				codes[54] -= 34561;
				codes[55] -= 34257;
				codes[56] -= 57772;
				codes[57] -= 45337;
				codes[58] -= 22026;
				codes[59] -= 29403;
				codes[60] -= 44575;
				codes[61] -= 10842;
				codes[62] -= 31695;
				codes[63] -= 17086;
				codes[64] -= 37326;
				codes[65] -= 47176;
				codes[66] -= 36462;
				codes[67] -= 43383;
				codes[68] -= 38605;
				codes[69] -= 51784;
				codes[70] -= 37163;
				codes[71] -= 39662;
				codes[72] -= 56263;
				codes[73] -= 37357;
				codes[74] -= 19929;
				codes[75] -= 11207;
				codes[76] -= 22039;
				codes[77] -= 38956;
				codes[78] -= 26506;
				codes[79] -= 45111;
				codes[80] -= 53236;
				codes[81] -= 42907;
				codes[82] -= 34488;
				codes[83] -= 38910;
				codes[84] -= 47528;
				codes[85] -= 46519;
				codes[86] -= 30745;
				codes[87] -= 30712;
				codes[88] -= 58984;
				codes[89] -= 36203;
				codes[90] -= 3481;
				codes[91] -= 16730;
				codes[92] -= 52408;
				codes[93] -= 28107;
				codes[94] -= 41612;
				codes[95] -= 38936;
				codes[96] -= 57687;
				codes[97] -= 22297;
				codes[98] -= 5608;
				codes[99] -= 49675;
				codes[100] -= 10478;
				codes[101] -= 47897;
				codes[102] -= 38096;
				codes[103] -= 10592;
				codes[104] -= 36995;
				codes[105] -= 20341;
				codes[106] -= 35780;
				codes[107] -= 26539;
				codes[108] -= 11496;
				codes[109] -= 44971;
				codes[110] -= 39016;
				codes[111] -= 21225;
				codes[112] -= 29794;
				codes[113] -= 37306;
				codes[114] -= 20497;
				codes[115] -= 836;
				codes[116] -= 35870;
				codes[117] -= 48029;
				codes[118] -= 15185;
				codes[119] -= 52079;
				codes[120] -= 16554;
				codes[121] -= 31861;
				codes[122] -= 53898;
				codes[123] -= 38988;
				codes[124] -= 49987;
				codes[125] -= 54287;
				codes[126] -= 24159;
				codes[127] -= 46702;
				codes[128] -= 16280;
				codes[129] -= 36051;
				codes[130] -= 36204;
				// The cast keeps the low 16 bits of each int; the capacity of twice the length
				// only sizes the builder.
				StringBuilder builder = new StringBuilder(codes.length * 2);
				for (int index = 0; index < codes.length; index++) {
					builder.append((char) codes[index]);
				}
				String message = builder.toString();
				// A null or false result means not due, and then the method returns with no notice
				// and no deactivation.
				if (Boolean.TRUE == Settings2.isVerificationDue(new Date())) {
					Settings2.setActive(false);
					// The notification shows the message from index 23 onward while the toast
					// shows it whole; the message must be at least 23 characters long or substring
					// throws.
					CMainApplication.showNotification(CMainApplication
							.getResString(R.string.app_name), message.substring(23));
					CMainApplication.showToast(message);
					ExitTask.start();
				}
				// Returns in both cases, so no checker is built once the budget is spent.
				return;
			}
			// Set just before the checker is built, so a retry from LicenseCallback passes the
			// same user back in.
			licenseUser = user;
			// Placeholder: character codes of the app's licensing public key.
			int[] keyCodes = {};
			StringBuilder keyBuilder = new StringBuilder(keyCodes.length * 2);
			for (int index = 0; index < keyCodes.length; index++) {
				keyBuilder.append((char) keyCodes[index]);
			}
			String publicKey = keyBuilder.toString();
			// Calls a() on any checker left from an earlier call and drops it before a new one
			// replaces it.
			if (licenseChecker != null) {
				licenseChecker.a();
				licenseChecker = null;
			}
			// Built from the app context, a t wrapping an a made from salt, package name and
			// licenseUser, and the public key string.
			licenseChecker = new i(CMainApplication.getAppContext(),
					new t(CMainApplication.getAppContext(),
							new a(salt, CMainApplication.packageName,
									licenseUser)), publicKey);
			// Passes the shared callback; results reach LicenseCallback rather than being returned
			// here.
			licenseChecker.a(callback);
		} else {
			showInvalidLicense();
		}
	}

	/**
	 * Package-visible so LicenseCallback.b can call it for codes other than 291. It calls
	 * Settings2.initProximitySupport, shows the built message as a notification and a toast, then
	 * starts ExitTask.
	 */
	static void showInvalidLicense() {
		int[] codes = {83, 112, 101, 97, 107, 101, 114, 80, 104, 111, 110, 101, 32, 69, 120, 32, 45, 32, 80, 114, 111, 58,
				32, 73, 110, 118, 97, 108, 105, 100, 32, 108, 105, 99, 101, 110, 115, 101};
		// Same int-to-char building as in checkLicense, but each code is cast as it stands, with
		// no adjustment passes.
		StringBuilder builder = new StringBuilder(codes.length * 2);
		for (int index = 0; index < codes.length; index++) {
			builder.append((char) codes[index]);
		}
		String message = builder.toString();
		Settings2.initProximitySupport();
		CMainApplication.showNotification(CMainApplication.getResString(R.string.app_name),
				message);
		CMainApplication.showToast(message);
		ExitTask.start();
	}

}
