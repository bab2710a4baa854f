/*
 * Gates app startup on a version check. On launch it fetches a JSON document with a version and an
 * APK URL, then either continues to StartupActivity or blocks the user behind a download button.
 * The button downloads the APK into the cache directory on the IO dispatcher, switching to the
 * main thread for progress updates. It then checks the APK's package name and signing certificates
 * against the installed app before handing it to the system installer through a FileProvider URI.
 * A failed check lets the user into the app, while download and install failures offer Retry
 * instead.
 */
package org.daldano.androidtv.ui.update

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.daldano.androidtv.R
import org.daldano.androidtv.ui.startup.StartupActivity
import org.daldano.androidtv.util.AppSettings
import org.json.JSONObject
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class UpdateCheckActivity : FragmentActivity() {

    companion object {
        /**
         * Fallback passed to AppSettings.url with the UPDATE_CHECK_URL key. The response must be
         * JSON with string fields "version" and "apk_url".
         */
        private const val VERSION_CHECK_URL = "http://203.0.113.10/tv_apk/tv_version.json"
    }

    private lateinit var statusText: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var progressText: TextView
    private lateinit var downloadButton: Button

    // Keep the downloaded APK file here so a later install attempt can find it
    private var pendingApkFile: File? = null

    // Retries the install with the pending APK when the launched activity returns
    private val installPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            pendingApkFile?.let { installApk(it) }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_check)

        statusText    = findViewById(R.id.status_text)
        progressBar   = findViewById(R.id.progress_bar)
        progressText  = findViewById(R.id.progress_text)
        downloadButton = findViewById(R.id.download_button)

        // BACK on the update screen leaves the app instead of skipping the update
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // finishAffinity closes every activity in this task, so the only ways past this screen
            // are updating or a passing check.
            override fun handleOnBackPressed() { finishAffinity() }
        })

        lifecycleScope.launch {
            checkForUpdate()
        }
    }

    // ── Step 1: Fetch version info from server ────────────────────────────────

    private suspend fun checkForUpdate() {
        setStatus("Checking for updates...")
        try {
            val url = AppSettings.url(this@UpdateCheckActivity, AppSettings.UPDATE_CHECK_URL, VERSION_CHECK_URL)
            // Only the network read runs on IO; parsing and UI work stay on the main thread that
            // lifecycleScope uses. Any error here lands in the catch below: a timeout, an HTTP
            // error status raising IOException from the input stream, or a missing JSON key.
            val json = withContext(Dispatchers.IO) { fetchText(url) }
            val versionInfo   = JSONObject(json)
            val serverVersion = versionInfo.getString("version").trim()
            val apkUrl        = versionInfo.getString("apk_url").trim()
            Timber.i("Server version: '$serverVersion'  App version: '$APP_VERSION'")

            // Any difference counts, not just a higher number: server "1.4" against app "1.5"
            // still forces an update. trim() keeps stray whitespace from triggering one.
            if (serverVersion != APP_VERSION) {
                showUpdateRequired(apkUrl)
            } else {
                proceedToApp()
            }
        } catch (e: Exception) {
            // A failed check never blocks the user; the app opens as if it were up to date.
            Timber.w(e, "Version check failed — proceeding to app")
            proceedToApp()
        }
    }

    // ── Step 2: Show update required + download button ────────────────────────

    private fun showUpdateRequired(apkUrl: String) {
        setStatus("A new version is required.\nYou must update to continue.")
        downloadButton.visibility = View.VISIBLE
        downloadButton.requestFocus()
        // This listener stays attached after a download failure, so the later "Retry" label reruns
        // downloadAndInstall with the same apkUrl.
        downloadButton.setOnClickListener {
            // Disabling and hiding the button first keeps a second press from starting a parallel
            // download into the same file.
            downloadButton.isEnabled = false
            downloadButton.visibility = View.GONE
            lifecycleScope.launch { downloadAndInstall(apkUrl) }
        }
    }

    // ── Step 3: Download APK ──────────────────────────────────────────────────

    private suspend fun downloadAndInstall(apkUrl: String) {
        setStatus("Downloading update...")
        progressBar.isIndeterminate = true
        progressBar.visibility = View.VISIBLE
        progressText.text = "Connecting..."
        progressText.visibility = View.VISIBLE

        try {
            // The fixed name means each attempt overwrites the previous download. The file must
            // sit under a path the FileProvider exposes, or installApk cannot get a URI for it.
            val apkFile = File(cacheDir, "tv_update.apk")

            withContext(Dispatchers.IO) {
                val conn = openConnection(apkUrl)
                // contentLength is -1 when the server sends no length, so the bar stays
                // indeterminate and no percent is shown.
                val totalSize = conn.contentLength.toLong()

                withContext(Dispatchers.Main) {
                    if (totalSize > 0) {
                        progressBar.isIndeterminate = false
                        progressBar.max = 100
                    }
                }

                conn.inputStream.use { input ->
                    FileOutputStream(apkFile).use { output ->
                        val buffer = ByteArray(16_384)
                        var downloaded = 0L
                        var bytesRead = input.read(buffer)
                        while (bytesRead != -1) {
                            output.write(buffer, 0, bytesRead)
                            downloaded += bytesRead
                            if (totalSize > 0) {
                                // Long arithmetic keeps downloaded * 100 from overflowing. For
                                // example, 500,000 of 2,000,000 bytes gives 25.
                                val percent = (downloaded * 100 / totalSize).toInt()
                                withContext(Dispatchers.Main) {
                                    progressBar.progress = percent
                                    progressText.text = "$percent%"
                                }
                            }
                            bytesRead = input.read(buffer)
                        }
                    }
                }
                conn.disconnect()

                // A mismatch deletes the file, and the thrown IOException reaches the catch below,
                // which shows its message and offers Retry.
                if (!hasMatchingSignature(apkFile)) {
                    apkFile.delete()
                    throw IOException("The downloaded update is not signed like the installed app")
                }
            }

            // Back on the main thread here, which installApk needs because it touches views and
            // starts activities.
            installApk(apkFile)

        } catch (e: Exception) {
            Timber.e(e, "APK download failed")
            progressBar.visibility  = View.GONE
            progressText.visibility = View.GONE
            setStatus("Download failed.\n${e.message}\n\nCheck your network and try again.")
            downloadButton.text = "Retry"
            downloadButton.isEnabled  = true
            downloadButton.visibility = View.VISIBLE
            downloadButton.requestFocus()
        }
    }

    // ── Step 4: Install APK ───────────────────────────────────────────────────

    private fun installApk(apkFile: File) {
        // Stored before anything is launched, so the Retry handler in tryInstallFallback can
        // reinstall without downloading again.
        pendingApkFile = apkFile
        progressBar.visibility  = View.GONE
        progressText.visibility = View.GONE
        setStatus("Installing...")

        // The authority must match a FileProvider declared for this package. The installer reads
        // the file through this content URI using the read grant below.
        val apkUri = FileProvider.getUriForFile(
            this,
            "$packageName.fileprovider",
            apkFile
        )

        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(apkUri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        try {
            // Finishing right after the launch leaves the installer in front. If nothing handles
            // ACTION_VIEW for this type, the exception sends control to the fallback.
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            Timber.e(e, "Install intent failed, trying package installer fallback")
            tryInstallFallback(apkUri!!)
        }
    }

    private fun tryInstallFallback(apkUri: Uri) {
        try {
            // EXTRA_NOT_UNKNOWN_SOURCE asks the installer not to treat the APK as coming from an
            // unknown source. EXTRA_RETURN_RESULT false means no result is sent back.
            val installIntent = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                data = apkUri
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                putExtra(Intent.EXTRA_RETURN_RESULT, false)
            }
            startActivity(installIntent)
            finish()
        } catch (e: Exception) {
            Timber.e(e, "Fallback install also failed")
            setStatus("Installation failed.\nPlease enable 'Install unknown apps' for this app in Android Settings, then relaunch.")
            downloadButton.text       = "Retry"
            downloadButton.isEnabled  = true
            downloadButton.visibility = View.VISIBLE
            downloadButton.requestFocus()
            // Replaces the download listener, so Retry now only reattempts installing the already
            // verified file.
            downloadButton.setOnClickListener {
                downloadButton.visibility = View.GONE
                pendingApkFile?.let { installApk(it) }
            }
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun setStatus(msg: String) {
        statusText.text = msg
    }

    private fun proceedToApp() {
        startActivity(Intent(this, StartupActivity::class.java))
        finish()
    }

    /** Checks that the APK is this app's package, signed with the installed app's certificates */
    @Suppress("DEPRECATION")
    private fun hasMatchingSignature(apkFile: File): Boolean {
        // An archive that cannot be parsed yields null and fails the check.
        val archive = packageManager.getPackageArchiveInfo(apkFile.path, PackageManager.GET_SIGNATURES)
            ?: return false
        if (archive.packageName != packageName) return false
        val installed = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val archiveSigs = archive.signatures?.toSet().orEmpty()
        val installedSigs = installed.signatures?.toSet().orEmpty()
        // Comparing sets ignores certificate order. Requiring a non-empty set means an APK with no
        // readable signatures fails, rather than matching an installed app that also reports none.
        return archiveSigs.isNotEmpty() && archiveSigs == installedSigs
    }

    /** Follows up to 5 redirects */
    private fun openConnection(urlString: String): HttpURLConnection {
        var currentUrl = urlString
        var redirects  = 0
        while (redirects < 5) {
            val conn = URL(currentUrl).openConnection() as HttpURLConnection
            // Redirects are followed by hand so each hop gets the same timeouts and User-Agent.
            conn.instanceFollowRedirects = false
            conn.connectTimeout = 30_000
            conn.readTimeout    = 120_000
            conn.setRequestProperty("User-Agent", "TvApp-Updater")
            conn.connect()
            val code = conn.responseCode
            // For example, a 302 to a mirror sets currentUrl, disconnects this connection and
            // loops; after five such hops the loop exits. A 3xx with no Location header is
            // returned as is to the caller.
            if (code in 300..399) {
                currentUrl = conn.getHeaderField("Location") ?: return conn
                conn.disconnect()
                redirects++
            } else {
                return conn
            }
        }
        // After five redirects, one final connection is made to the last location, with redirect
        // following left at its default.
        val conn = URL(currentUrl).openConnection() as HttpURLConnection
        conn.connectTimeout = 30_000
        conn.readTimeout    = 120_000
        conn.connect()
        return conn
    }

    private fun fetchText(urlString: String): String {
        val conn = openConnection(urlString)
        // Reads the whole body as UTF-8 text. disconnect runs even if reading throws, and the
        // exception still propagates to checkForUpdate.
        return try { conn.inputStream.bufferedReader().readText() }
               finally { conn.disconnect() }
    }
}
