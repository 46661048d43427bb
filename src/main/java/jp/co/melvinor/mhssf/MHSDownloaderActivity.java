/*
 * Decides at startup whether the expansion files must be downloaded: once storage permissions are
 * held, it either opens BootActivity or starts the expansion downloader service and shows a
 * progress screen. onCreate checks write permission, then read permission, and asks for or
 * explains them through dialogs; it reaches startChecks, which hands StartChecksTask to the UI
 * thread, only when both are held. startDownloadOrBoot boots at once when always_get_expansion is
 * nonzero or every listed file exists at its expected size. Otherwise it starts
 * MHSDownloaderService, builds the views and a client stub, and connects the stub. The stub is
 * connected in onStart and disconnected in onStop, and while connected the service drives the
 * screen through onDownloadStateChanged and onDownloadProgress.
 */
package jp.co.melvinor.mhssf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Messenger;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

//オブファイルダウンローダー
public class MHSDownloaderActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback, IDownloaderClient {
    private static final String LOG_TAG = "MHSDownloader";

    //権限
    static final int REQUEST_STORAGE_PERMISSION = 1;
    /**
     * Request code sent with the read-permission request in checkStoragePermission; a grant under
     * this code leads to startChecks, a denial to the retry-or-deny dialog.
     */
    static final int REQUEST_READ_STORAGE_PERMISSION = 2;

    /**
     * Proxy to the downloader service, set in onServiceConnected; it stays null until the stub has
     * connected.
     */
    IDownloaderService remoteService;
    /**
     * Created by initViews, so it is null before the download screen exists, and onStart and
     * onStop skip it until then.
     */
    private IStub downloaderStub;

    /**
     * BootActivity intent, built in onCreate before any branch; it is started when no download is
     * needed and when onDownloadStateChanged receives status 5.
     */
    Intent bootIntent;

    /**
     * View with id approveCellular; onDownloadStateChanged shows it only for statuses 8 and 9 and
     * hides it for every other status that reaches the visibility step.
     */
    View cancelView;
    private View stateView;
    private ProgressBar progressBar;
    private TextView statusText;
    //インジケーターのテキスト
    private TextView progressAmountText;
    private TextView progressSpeedText;
    private TextView percentText;
    private TextView timeRemainingText;
    private Button pauseButton;
    private Button cancelButton;

    /**
     * Last status seen by onDownloadStateChanged; it starts at 0, so the first nonzero status
     * always writes statusText.
     */
    private int state;
    /**
     * Pause state last shown on pauseButton; only updatePauseButton writes it.
     */
    boolean paused;
    /**
     * Main file first, then patch; each entry holds resource ids for a version code and an
     * expected byte size, which are resolved through getResources() at each check.
     */
    static final ExpansionFileSpec[] expansionFileSpecs = new ExpansionFileSpec[] {
            new ExpansionFileSpec(true, R.integer.main_obb_version_code, R.integer.main_obb_file_size),
            new ExpansionFileSpec(false, R.integer.patch_obb_version_code, R.integer.patch_obb_file_size),
    };

    //終了時
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //ダウンロードのステータス変化
    @Override
    public final void onDownloadStateChanged(int status) {
        // Defaults are dashboard shown and cellular view hidden; only the cases below that set
        // them otherwise change these.
        boolean showDashboard = true;
        boolean showCellMessage = false;
        // This local shadows the field of the same name; every case that falls through to the end
        // assigns it, and updatePauseButton copies it into the field.
        boolean paused;
        boolean indeterminate;

        // Only a change of status rewrites statusText, using the downloader library's string id
        // for that status.
        if (state != status) {
            state = status;
            statusText.setText(Helpers.getDownloaderStringResourceIDFromState(status));
        }
        switch (status) {
            case STATE_PAUSED_BY_REQUEST:
                paused = true;
                indeterminate = false;
                break;
            // Statuses 1 to 3 show an indeterminate bar while the button offers pause.
            case 1:
            case 2:
            case 3:
                paused = false;
                indeterminate = true;
                break;
            case 4:
                paused = false;
                indeterminate = false;
                break;
            case 5:
                // Status 5 opens BootActivity and returns before any view is updated; this
                // activity is not finished on this path.
                this.startActivity(this.bootIntent);
                return;
            case STATE_PAUSED_NETWORK_UNAVAILABLE:
            case 10:
            case 11:
            case 13:
            case 17:
            case 20:
            // Any status not listed lands here with the six above: paused, with an indeterminate
            // bar.
            default:
                paused = true;
                indeterminate = true;
                break;
            case 12:
            case 14:
                paused = true;
                indeterminate = false;
                break;
            // Only these two statuses show the cellular view; they also hide the dashboard.
            case 8:
            case 9:
                paused = true;
                indeterminate = false;
                showDashboard = false;
                showCellMessage = true;
                break;
            // These four hide the dashboard without showing the cellular view.
            case STATE_FAILED_UNLICENSED:
            case 16:
            case STATE_FAILED_CANCELED:
            case 19:
                paused = true;
                indeterminate = false;
                showDashboard = false;
                break;
        }
        //ステータスのテキスト表示ON/OFF
        int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
        // Each visibility is written only when it differs from the current one.
        if (stateView.getVisibility() != newDashboardVisibility) {
            stateView.setVisibility(newDashboardVisibility);
        }
        //セルラー確認ビューの表示ON/OFF
        int cellMessageVisibility = showCellMessage ? View.VISIBLE : View.GONE;
        if (cancelView.getVisibility() != cellMessageVisibility) {
            cancelView.setVisibility(cellMessageVisibility);
        }

        // Every status except 5 ends here, which sets the bar mode and the pause button label.
        progressBar.setIndeterminate(indeterminate);
        updatePauseButton(paused);
    }

    //ダウンロードの進捗変化
    @Override
    public final void onDownloadProgress(DownloadProgressInfo progress) {
        // The remaining-time string goes into progressAmountText, while timeRemainingText below
        // gets the done-of-total string.
        progressAmountText.setText(getString(R.string.message_kbxglob,
                Helpers.getTimeRemaining(progress.mTimeRemaining)));
        progressSpeedText.setText(getString(R.string.message_kilosecond,
                Helpers.getSpeedString(progress.mCurrentSpeed)));
        //割合の表示
        progressBar.setMax((int) (progress.mOverallTotal >> 8));
        // Both byte counts are shifted right by 8, which divides them by 256, so they fit
        // ProgressBar's int range and keep their ratio; for example, 1,000,000,000 bytes gives a
        // max of 3,906,250.
        progressBar.setProgress((int) (progress.mOverallProgress >> 8));
        // The percentage uses truncating long division: 1,536 bytes of 2,048 gives 153,600 / 2,048
        // = 75.
        percentText.setText(Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal)
                + "%");
        //進捗の表示
        timeRemainingText.setText(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
    }

    /**
     * Records the state and labels the button with the action a click would take: resume while
     * paused, pause otherwise.
     */
    void updatePauseButton(boolean paused) {
        this.paused = paused;
        int stringResourceID = paused ? R.string.text_button_resume :
            R.string.text_button_pause;
        pauseButton.setText(stringResourceID);
    }

    //書き込み権限がない時のダイアログ
    final void showNoNetworkDialog() {
        // The dialog is not cancelable, so it closes only through OK, which is handled by
        // NoNetworkDialogListener with this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_network_noconnect)
                .setMessage(R.string.message_network_noconnect)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new NoNetworkDialogListener(this))
                .create().show();
    }

    //拡張ファイルがすべて存在するかの確認
    private boolean expansionFilesExist() {
        // Stops at the first spec whose file is absent or whose size differs from its size
        // resource, so it returns true only when both files pass. The final false argument asks
        // Helpers not to delete a file that does not match.
        boolean expansionFilesExist = true;
        for (ExpansionFileSpec spec : expansionFileSpecs) {
            int version = getResources().getInteger(spec.versionResId);
            String path = Helpers.getExpansionAPKFileName(this,
                    spec.isMain, version);
            if (!Helpers.doesFileExist(this, path, getResources().getInteger(
                    spec.sizeResId), false)) {
                expansionFilesExist = false;
                break;
            }
        }
        return expansionFilesExist;
    }

    //ストレージの読み込み許可設定の保留中の確認処理
    final void checkStoragePermission() {
        // The call returns true after an earlier denial that was not marked "don't ask again". In
        // that case the rationale dialog comes first; otherwise the system prompt is shown at
        // once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //説明
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_network_noconnect)
                    .setCancelable(false)
                    .setMessage(R.string.message_storage_permission_rationale)
                    .setPositiveButton(android.R.string.ok, new PermissionRationaleListener(this))
                    .create().show();
        } else {
            //ユーザーに読み込み許可をリクエスト
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                    REQUEST_READ_STORAGE_PERMISSION);
        }
    }

    //ユーザーの権限設定リクエスト許可
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, counts as a denial under both
        // codes.
        switch (requestCode) {
            // A grant under this code goes on to the read-permission step rather than straight to
            // startChecks.
            case REQUEST_STORAGE_PERMISSION:
                //ユーザが許可応答
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //権限が与えられた
                    checkStoragePermission();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.title_storage_permission_rationale)
                            .setCancelable(false)
                            .setMessage(R.string.message_storage_permission_not_granted)
                            .setPositiveButton(android.R.string.ok, new StorageRetryListener(this))
                            .setNegativeButton(R.string.do_not_allow,
                                    new StorageDenyListener(this))
                            .create().show();
                }
                break;
            case REQUEST_READ_STORAGE_PERMISSION:
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //権限が得られた
                    startChecks();
                } else {
                    // The user can retry through StartChecksRetryListener or decline through
                    // StartChecksDenyListener; the dialog cannot be dismissed any other way.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.title_storage_permission_rationale)
                            .setCancelable(false)
                            .setMessage(R.string.message_storage_permission_not_granted_read)
                            .setPositiveButton(android.R.string.ok, new StartChecksRetryListener(this))
                            .setNegativeButton(R.string.do_not_allow,
                                    new StartChecksDenyListener(this))
                            .create().show();
                }
        }
    }

    void openAppSettings() {
        // Opens the system details page for this app, where the user can grant permissions that
        // were refused; the package: URI selects this app by its package name.
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(settingsIntent);
    }

    //実際の確認処理
    void startChecks() {
        // runOnUiThread runs the task at once when called on the UI thread, as it is from
        // onCreate, and posts it to the UI thread otherwise.
        runOnUiThread(new StartChecksTask(this));
    }

    //設定とファイルの有無に応じて、ダウンロードを開始するかブートアクティビティへ遷移する
    void startDownloadOrBoot() {
        //設定でファイル確認を行わない場合
        if (getResources().getInteger(R.integer.always_get_expansion)
                != 0) {
            // A nonzero always_get_expansion skips the file check and boots directly; finish keeps
            // this activity out of the back stack.
            this.startActivity(this.bootIntent);
            finish();
            return;
        } else if (expansionFilesExist()) {
            //ファイルがある場合
            this.startActivity(this.bootIntent);
            // Files are already present, so boot and finish this activity, as above.
            finish();
            return;
        }
        //各拡張ファイルの確認
        for (ExpansionFileSpec spec : expansionFileSpecs) {
            // In this second pass, true as the last argument makes Helpers delete any file whose
            // size does not match. The returned value is ignored.
            int version = getResources().getInteger(spec.versionResId);
            String path = Helpers.getExpansionAPKFileName(this,
                    spec.isMain, version);
            Helpers.doesFileExist(this,
                    path, getResources().getInteger(spec.sizeResId), true);
        }
        initViews();
        //ダウンローダ設定の後に、DownloaderServiceを設定/スタートする
        try {
            //ダウンロード用のインテント作成
            Intent launchIntent = getIntent();
            // Tapping the notification opens this intent: it targets this class and copies the
            // launch intent's action and categories, and NEW_TASK with CLEAR_TOP brings back an
            // existing instance instead of stacking a new one.
            Intent intentToLaunchThisActivityFromNotification = new Intent(this, getClass());
            intentToLaunchThisActivityFromNotification.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

            // getCategories returns null when the intent has no categories, hence this check.
            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                    intentToLaunchThisActivityFromNotification.addCategory(category);
                }
            }
            // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take on this intent's
            // data. The view setup and stub connection that follow run only when the library
            // answers something other than NO_DOWNLOAD_REQUIRED.
            int startResult = DownloaderService.startDownloadServiceIfRequired(this,
                    PendingIntent.getActivity(this, 0, intentToLaunchThisActivityFromNotification,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    ), MHSDownloaderService.class);
            //ダウンロードが必要な場合
            if (startResult != DownloaderService.NO_DOWNLOAD_REQUIRED) {
                //プログレスバーを表示
                initViews();
                //ダウンローダーに接続
                connectDownloaderStub();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only printed, so the screen stays as the first initViews call left
            // it.
            e.printStackTrace();
        }
    }

    //起動時
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the permission checks, since every path that ends in booting uses it.
        bootIntent = new Intent(this, BootActivity.class);
        // Write permission is checked first; read permission is checked only once write is held,
        // and startChecks runs only when both are held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //ストレージ書き込み許可がない場合
            showNoNetworkDialog();
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //ストレージ読み込み許可がない場合
            checkStoragePermission();
        } else {
            //許可済み
            startChecks();
        }
    }

    //スタート時
	@Override
	protected void onStart(){
        // Runs on every start; before initViews has created the stub, the call does nothing.
        connectDownloaderStub();
		super.onStart();
    }

    //ストップ時
	@Override
	protected void onStop(){
		// Disconnecting here stops the service's callbacks while the activity is hidden; onStart
		// connects again.
		if(downloaderStub != null){
			downloaderStub.disconnect(this);
		}
		super.onStop();
    }

    //ダウンロードの準備
    final void connectDownloaderStub(){
        if (downloaderStub != null) {
            // Connects only when the stub exists and is not connected yet.
            if (!downloaderStub.isConnected()) {
                downloaderStub.connect(this);
            }
        }
    }

    //サービス接続時
    @Override
    public final void onServiceConnected(Messenger messenger){
        // Wraps the service's messenger in a proxy and sends it the stub's messenger so the
        // service can call this activity back. This relies on downloaderStub being set, as it is
        // when the stub's connect led here.
        this.remoteService = DownloaderServiceMarshaller.CreateProxy(messenger);
        this.remoteService.onClientUpdated(downloaderStub.getMessenger());
    }

    //ダウンロード画面の初期化
    final void initViews() {
        // Each call makes a new stub that replaces any earlier one. setContentView must come
        // before the findViewById calls below, which would otherwise return null.
        downloaderStub = DownloaderClientMarshaller.CreateStub(this, MHSDownloaderService.class);
        setContentView(R.layout.downloader_ui);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        statusText = (TextView) findViewById(R.id.statusText);
        timeRemainingText = (TextView) findViewById(R.id.timeRemaining);
        percentText = (TextView) findViewById(R.id.progressAsPercentage);
        progressAmountText = (TextView) findViewById(R.id.progressAsFraction);
        progressSpeedText = (TextView) findViewById(R.id.progressAverageSpeed);
        stateView = findViewById(R.id.downloaderDashboard);
        cancelView = findViewById(R.id.approveCellular);
        pauseButton = (Button) findViewById(R.id.pauseButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        //ポーズボタン
        pauseButton.setOnClickListener(new PauseClickListener(this));
        //キャンセルボタン
        cancelButton.setOnClickListener(new CancelClickListener(this));
        //Wi-Fi設定ボタン
        final Button wifiSettingsButton = (Button) findViewById(R.id.wifiSettingsButton);
        // The wifi settings button gets ThirdButtonClickListener with this activity, set up
        // alongside the pause and cancel buttons.
        wifiSettingsButton.setOnClickListener(new ThirdButtonClickListener(this));
    }
}
