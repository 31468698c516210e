/*
 * Receives license-check outcomes for LicenseManager. a() deactivates the app and exits. a(int)
 * and b(int) re-run the check on code 291; on any other code they either clear the
 * could-not-verify date or report an invalid license. Every outcome except a retry disposes the
 * shared checker.
 */
package com.garlevio.speakerphoneex_pro;

import com.garlevio.speakerphoneex_pro.service.ExitTask;
import com.google.android.vending.licensing.m;

final class LicenseCallback implements m {

	/**
	 * Calls a() on the shared checker, then drops it, so LicenseManager holds no checker
	 * afterwards.
	 */
	private static void clearLicenseChecker() {
		LicenseManager.licenseChecker.a();
		LicenseManager.licenseChecker = null;
	}

	@Override
	public final void a() {
		clearLicenseChecker();
		String message = CMainApplication.getResString(R.string.license_critical);
		CMainApplication.showNotification(CMainApplication
				.getResString(R.string.app_name), message);
		CMainApplication.showToast(message);
		Settings2.setActive(false);
		ExitTask.start();
	}

	@Override
	public final void a(int responseCode) {
		// 291: retry the check
		if (responseCode == 291) {
			// The retry goes back through checkLicense, so each retry uses up one of its remaining
			// checks.
			LicenseManager.checkLicense(LicenseManager.licenseUser);
		} else {
			Settings2.clearCouldNotVerifyDate();
			clearLicenseChecker();
		}
	}

	@Override
	public final void b(int responseCode) {
		// 291: retry the check
		if (responseCode == 291) {
			LicenseManager.checkLicense(LicenseManager.licenseUser);
		} else {
			clearLicenseChecker();
			LicenseManager.showInvalidLicense();
		}
	}
}
