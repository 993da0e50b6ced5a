/*
 * Moves shared-queue files between the app's cache directory and an S3 bucket through one
 * AWSTransfer instance, created on the first getInstance call. Construction sets up Cognito
 * credentials, the S3 client and a TransferUtility. The identity pool is chosen once, at
 * construction, from the registered appInterface, so registerAppContext must run before
 * getInstance for prod credentials; the bucket is chosen again on every call. upload writes the
 * bytes to a cache file keyed by the padded identifier and reports through AWSUploadListener.
 * download fetches the same key into the cache, decodes it as a Bitmap and then removes both the
 * cached file and the S3 object. Only the latest upload is tracked for cancelUpload, while a
 * download is cancelled by the id that download returned.
 */
package com.hp.sprocket.sharedqueue

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import java.io.File
import java.util.concurrent.Executors

/**
 * The private constructor means instances come only from getInstance.
 */
class AWSTransfer private constructor(private val context: Application) {

    private val TAG = "AWSTransfer"
    private val AWS_BUCKET_DEV = ""
    private val AWS_BUCKET_PROD = ""
    private val AWS_IDENTITY_POOL_ID_DEV = ""
    private val AWS_IDENTITY_POOL_ID_PROD = ""

    /**
     * Zero-pads the identifier to ten digits to form both the S3 key and the cache file name; for
     * example, identifier 42 becomes 0000000042.
     */
    private val AWS_KEY_FORMAT = "%010d"

    private var s3Client: AmazonS3Client? = null
    private var transferUtility: TransferUtility? = null

    /**
     * Observer of the most recent upload, read by cancelUpload; a new upload replaces it, and a
     * terminal or no-network state clears it.
     */
    private var uploadObserver: TransferObserver? = null

    init {
        println("This ($this) is a singleton")
        setupAWS()
    }

    enum class Result(val code:Int){
        SUCCESS(0),
        ERROR(-1)
    }

    interface AWSTransferInterface {
        fun isSharedQueueProdEnv():Boolean
    }

    companion object {

        /**
         * Read once at construction for the identity pool and again on every bucket lookup; while
         * it is null, the dev values are used.
         */
        var appInterface:AWSTransferInterface?=null

        @JvmStatic
        fun registerAppContext(appInterface: AWSTransferInterface) {
            this.appInterface=appInterface
        }


        @SuppressLint("StaticFieldLeak")
        private var instance: AWSTransfer? = null

        @JvmStatic
        fun getInstance(context: Application): AWSTransfer {
            // The first call's context is kept for the life of the instance, and later contexts
            // are ignored.
            if (instance == null) {
                instance = AWSTransfer(context)
            }

            return instance!!
        }
    }

    private fun setupAWS() {
        val credentialsProvider =
            CognitoCachingCredentialsProvider(context, getIdentityPoolId(), Regions.AP_SOUTH_1)
        s3Client = AmazonS3Client(credentialsProvider)
        // The credentials and the client use the same region; the client must exist before
        // TransferUtility is built from it.
        s3Client?.setRegion(Region.getRegion(Regions.AP_SOUTH_1))
        TransferNetworkLossHandler.getInstance(context) // TransferUtility's transfers need it (its TransferService makes it; nothing starts that)
        transferUtility =
            TransferUtility.builder().s3Client(s3Client!!).context(context)
                .build()
    }

    fun upload(info: FileInfo, uploadListener: AWSUploadListener) {
        Log.d(TAG, "upload: Start transfer")
        val key = String.format(AWS_KEY_FORMAT, info.identifier)
        val file = File(context.cacheDir, key)
        // info.data must be non-null here; FileInfo objects built from an identifier and a size
        // leave it null, and the !! then throws before any transfer starts.
        file.writeBytes(info.data!!)

        val observer =
            transferUtility?.upload(getBucketName(), key, file)
        uploadObserver = observer
        observer?.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                Log.d(TAG, "upload::TransferListener::onStateChanged: state=$state")
                // On completion only the local copy is deleted; the S3 object is kept.
                if (state == TransferState.COMPLETED) {
                    deleteFile(key)
                    uploadListener.onUploadComplete(Result.SUCCESS)

                }
                // Terminal states release the tracked observer, so a later cancelUpload does
                // nothing.
                if (state == TransferState.COMPLETED || state == TransferState.FAILED || state == TransferState.CANCELED) {
                    uploadObserver = null
                }
                if (state == TransferState.WAITING_FOR_NETWORK) { // no connection: give up instead of waiting
                    Log.d(TAG, "upload::TransferListener::onError no network connection: error=$id")
                    transferUtility?.cancel(id)
                    uploadObserver = null
                    uploadListener.onUploadComplete(Result.ERROR)
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                Log.d(TAG, "upload::TransferListener::onProgressChanged: sent=$bytesCurrent")
                // bytesCurrent is narrowed to Int before it reaches the listener.
                uploadListener.onUploadProgress(bytesCurrent.toInt())
            }

            override fun onError(id: Int, ex: Exception) {
                Log.d(TAG, "upload::TransferListener::onError: error=$id")
                // On error the cached file is removed and ERROR is reported; the S3 object is left
                // alone.
                deleteFile(key)
                uploadListener.onUploadComplete(Result.ERROR)
            }
        })
    }

    /**
     * @return Returns transfer TransferObserver id
     */
    fun download(info: FileInfo, downloadListener: AWSDownloadListener): Int? {
        Log.d(TAG, "download: Start transfer")
        val key = String.format(AWS_KEY_FORMAT, info.identifier)
        val file = File(context.cacheDir, key)

        // Returns a null id when transferUtility was never built.
        val observer = transferUtility?.download(getBucketName(), key, file)
        observer?.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                Log.d(TAG, "download::TransferListener::onStateChanged: state=$state")
                if (state == TransferState.COMPLETED) {
                    try {
                        val data = file.readBytes()
                        // BitmapFactory returns null for bytes it cannot decode, and the listener
                        // still receives SUCCESS with that null bitmap.
                        val imageBitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                        // Passing true removes the S3 object as well as the cached file once it
                        // has been read.
                        deleteFile(key, true)
                        downloadListener.onDownloadComplete(imageBitmap, Result.SUCCESS)
                    } catch (e: Exception) {
                        Log.e(TAG, "download::TransferListener::onStateChanged: error=${e.message}")
                    }
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                Log.d(TAG, "download::TransferListener::onProgressChanged: received=$bytesCurrent")
                downloadListener.onDownloadProgress(bytesCurrent.toInt())
            }

            override fun onError(id: Int, ex: Exception) {
                Log.d(TAG, "download::TransferListener::onError: id=$id")
                Log.e(TAG, "download::TransferListener::onError: message=${ex.message}")
                // A failed download also deletes the S3 object, not just the local file.
                deleteFile(key, true)
                downloadListener.onDownloadComplete(null, Result.ERROR)
            }
        })
        return observer?.id
    }

    fun cancelUpload() {
        Log.d(TAG, "cancelUpload")
        // Does nothing when no upload is currently tracked.
        uploadObserver?.run { transferUtility?.cancel(id) }
    }

    /**
     * id is the value returned by download.
     */
    fun cancelDownload(id: Int) {
        Log.d(TAG, "cancelDownload: $id")
        transferUtility?.cancel(id)
    }

    /**
     * Deletes the cache file for key; when s3 is true, it also deletes the object from the current
     * bucket on a new background thread, because the S3 client call blocks on the network.
     */
    fun deleteFile(key: String, s3: Boolean = false) {
        val file = File(context.cacheDir, key)
        file.delete()
        if (s3) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                try {
                    s3Client?.deleteObject(getBucketName(), key)
                } catch (e: Exception) {
                    // Failures of the remote delete are printed and otherwise ignored.
                    e.printStackTrace()
                }
            }
        }
    }

    private fun getBucketName(): String {
        // Only an explicit true selects prod; a null appInterface or a false answer falls back to
        // dev.
        return if (appInterface?.isSharedQueueProdEnv() == true) {
            AWS_BUCKET_PROD
        } else {
            AWS_BUCKET_DEV
        }
    }

    private fun getIdentityPoolId(): String {
        return if (appInterface?.isSharedQueueProdEnv() == true) {
            AWS_IDENTITY_POOL_ID_PROD
        } else {
            AWS_IDENTITY_POOL_ID_DEV
        }
    }

    interface AWSUploadListener {
        fun onUploadProgress(bytesSent: Int)
        fun onUploadComplete(result: Result)
    }

    interface AWSDownloadListener {
        fun onDownloadProgress(bytesReceived: Int)
        fun onDownloadComplete(imageBitmap: Bitmap?, result: Result)
    }
}
