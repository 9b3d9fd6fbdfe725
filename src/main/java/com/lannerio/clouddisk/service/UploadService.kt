/*
 * A started service with no binding: each start command hands the upload manager's backup check to
 * a background coroutine and returns at once.
 */
package com.lannerio.clouddisk.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.uploadmanager.FileUploadManager

/** Started by the main and gallery screens: starts the upload manager and resumes the gallery backups its switches allow. */
class UploadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        runInBackground { FileUploadManager.getInstance().checkBackUpload() }
        // START_STICKY asks the system to recreate the service after it is killed, and the
        // recreated service runs the check again.
        return START_STICKY
    }
}
