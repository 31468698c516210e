/*
 * Background task that finds installed apps which may conflict with this one. start creates a task
 * for the performance screen and runs it with the progress dialog as its only parameter. In the
 * background it builds a permission name from a table of character codes and walks the installed
 * packages. It keeps a label and icon for each non-system package, outside com.android. and other
 * than this app, that has been granted that permission. The dialog is dismissed whatever happens,
 * and onPostExecute hands the collected list to PerformanceActivity.showResults on the UI thread.
 */
package com.garlevio.speakerphoneex_pro.conflict;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.garlevio.speakerphoneex_pro.CMainApplication;
import com.garlevio.speakerphoneex_pro.DebugLog;
import com.garlevio.speakerphoneex_pro.activities.PerformanceActivity;

import java.util.ArrayList;
import java.util.List;

public final class ConflictScanner extends AsyncTask
{
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs only after
     * doInBackground returns. It stays null if the scan fails before the list is created.
     */
    private List apps;
    /**
     * The screen passed to start; the results go to it after the scan.
     */
    private PerformanceActivity activity;

    private ConflictScanner(PerformanceActivity activity)
    {
        apps = null;
        this.activity = activity;
    }

    /**
     * Always returns null. The results travel through the apps field, not through the return
     * value.
     */
    private Void scanConflicts(Object params[])
    {
        // Encoded character codes of the permission checked below
        int codes[] = {
            23160, 12361, 30523, 4834, 20841, 30865, 21844, 6407, 3564, 17773, 
            6601, 13260, 18802, 8865, 14623, 32306, 2373, 15705, 13475, 6628, 
            14259, 10429, 7340, 14445, 22639, 20677, 2080, 17577, 23604, 3919, 
            9529, 16505, 22443, 5999, 18313, 10939, 8591, 11014, 5948, 378, 
            7183
        };
        // Each entry's final character code is its table value plus the three rounds of
        // adjustments that follow. The table and all three rounds must change together.
        codes[0] += 20118;
        codes[1] += 17822;
        codes[2] += 13409;
        codes[3] += 11636;
        codes[4] += 28500;
        codes[5] += 27357;
        codes[6] += 7030;
        codes[7] += 11267;
        codes[8] += 12159;
        codes[9] += 28943;
        codes[10] += 17925;
        codes[11] += 16677;
        codes[12] += 19697;
        codes[13] += 12406;
        codes[14] += 13785;
        codes[15] += 1989;
        codes[16] += 22004;
        codes[17] += 8451;
        codes[18] += 23218;
        codes[19] += 27130;
        codes[20] += 8278;
        codes[21] += 17690;
        codes[22] += 25076;
        codes[23] += 486;
        codes[24] += 14016;
        codes[25] += 12693;
        codes[26] += 11933;
        codes[27] += 478;
        codes[28] += 12355;
        codes[29] += 22283;
        codes[30] += 3449;
        codes[31] += 26570;
        codes[32] += 9780;
        codes[33] += 28754;
        codes[34] += 31129;
        codes[35] += 32719;
        codes[36] += 15418;
        codes[37] += 14914;
        codes[38] += 1281;
        codes[39] += 31276;
        codes[40] += 28325;
        codes[0] += 22716;
        codes[1] += 14753;
        codes[2] += 6242;
        codes[3] += 6913;
        codes[4] += 3307;
        codes[5] += 1671;
        codes[6] += 13720;
        codes[7] += 30443;
        codes[8] += 8394;
        codes[9] += 3410;
        codes[10] += 11837;
        codes[11] += 26916;
        codes[12] += 11239;
        codes[13] += 25578;
        codes[14] += 27375;
        codes[15] += 30948;
        codes[16] += 5478;
        codes[17] += 7790;
        codes[18] += 4764;
        codes[19] += 18289;
        codes[20] += 30536;
        codes[21] += 13678;
        codes[22] += 10215;
        codes[23] += 18415;
        codes[24] += 18158;
        codes[25] += 7259;
        codes[26] += 5581;
        codes[27] += 10618;
        codes[28] += 26328;
        codes[29] += 7227;
        codes[30] += 28552;
        codes[31] += 10098;
        codes[32] += 1459;
        codes[33] += 18081;
        codes[34] += 26547;
        codes[35] += 13334;
        codes[36] += 28307;
        codes[37] += 5341;
        codes[38] += 17072;
        codes[39] += 12629;
        codes[40] += 11901;
        codes[0] -= 65897;
        codes[1] -= 44826;
        codes[2] -= 50074;
        codes[3] -= 23269;
        codes[4] -= 52537;
        codes[5] -= 59788;
        codes[6] -= 42494;
        codes[7] -= 48071;
        codes[8] -= 24005;
        codes[9] -= 50025;
        codes[10] -= 36249;
        codes[11] -= 56744;
        codes[12] -= 49633;
        codes[13] -= 46734;
        codes[14] -= 55668;
        codes[15] -= 65138;
        codes[16] -= 29744;
        codes[17] -= 31836;
        codes[18] -= 41411;
        codes[19] -= 51967;
        codes[20] -= 52991;
        codes[21] -= 41718;
        codes[22] -= 42564;
        codes[23] -= 33277;
        codes[24] -= 54730;
        codes[25] -= 40546;
        codes[26] -= 19499;
        codes[27] -= 28594;
        codes[28] -= 62202;
        codes[29] -= 33345;
        codes[30] -= 41459;
        codes[31] -= 53094;
        codes[32] -= 33609;
        codes[33] -= 52756;
        codes[34] -= 75918;
        codes[35] -= 56897;
        codes[36] -= 52249;
        codes[37] -= 31204;
        codes[38] -= 24225;
        codes[39] -= 44207;
        codes[40] -= 47326;

        // The capacity is only a starting size. Each int is narrowed to a char, one character per
        // entry.
        StringBuilder builder = new StringBuilder(codes.length * 2);
        for(int j = 0; j < codes.length; j++)
            builder.append((char)codes[j]);

        String permissionName = builder.toString();
        // params[0] is the dialog that start passed to execute.
        ProgressDialog dialog = (ProgressDialog)params[0];
        try
        {
            PackageManager packageManager = CMainApplication.getAppContext().getPackageManager();
            // GET_PERMISSIONS fills in permission info on each PackageInfo, but the test below
            // asks checkPermission directly for each package.
            List packages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            apps = new ArrayList();

            AppInfo app;
            for(int k = 0; k < packages.size(); k++)
            {
                PackageInfo packageInfo = (PackageInfo)packages.get(k);
                // Non-system apps other than this one that hold the permission
                if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !packageInfo.packageName.startsWith("com.android.") && !packageInfo.packageName.contentEquals(CMainApplication.packageName) && packageManager.checkPermission(permissionName, packageInfo.packageName) == PackageManager.PERMISSION_GRANTED)
                {
                    app = new AppInfo();
                    // The label is the app's label, a space, then its versionName. A null
                    // versionName appends the text "null".
                    app.label = (new StringBuilder()).append(packageInfo.applicationInfo.loadLabel(packageManager)).append(" ").append(packageInfo.versionName).toString();
                    app.icon = packageInfo.applicationInfo.loadIcon(packageManager);
                    apps.add(app);
                }
            }

            // Holds the progress dialog on screen for one more second after the scan completes.
            Thread.sleep(1000L);

        }
        catch(Exception e)
        {
            // Any failure is logged under "[90]". apps keeps whatever was added before the
            // failure, or stays null if the failure came before it was created.
            DebugLog.logException("[90]", e);
        }
        finally{
            // In finally, so the dialog closes on success and failure alike. Dialog.dismiss may be
            // called from a background thread.
            dialog.dismiss();
        }

        return null;
    }

    /**
     * Each call creates a new task, because an AsyncTask instance can run only once.
     */
    public static void start(PerformanceActivity performanceActivity, ProgressDialog dialog)
    {
        (new ConflictScanner(performanceActivity)).execute(new Object[] {
            dialog
        });
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return scanConflicts(params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // Runs on the UI thread after doInBackground returns. Any exception there was already
        // caught, so this runs on failure as well.
        activity.showResults(apps);
    }
}
