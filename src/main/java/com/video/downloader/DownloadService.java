/*
 * Runs downloads recorded as rows of an "entry" table. startDownload, on a background executor,
 * either resets an existing row to PENDING or inserts a new one, then enqueues the row id as
 * JobIntentService work. onHandleWork loads that row and, if it is pending and has a media URL,
 * posts a progress notification and passes the job to AppServices.mediaDownloader.runFfmpeg with a
 * DownloadProgressListener. AppServices.mediaDownloader.sessionId is the shared busy flag:
 * onHandleWork skips work unless it is -1, and onStopCurrentWork cancels FFmpeg when it is
 * positive and sets it back to -1.
 */
package com.video.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.dialog.AppServices;
import app.dialog.TaskDatabase;
import app.dialog.TaskManager;
import app.ui.DownloadProgressListener;
import app.ui.SavedVideo;

import cut.video.downloader.R;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.tasks.Tasks;

public class DownloadService extends JobIntentService {

    public static void startDownload(final Context context, final int id, final SavedVideo video) {

        // A non-negative id puts that existing entry back to PENDING. Otherwise a new row is
        // inserted for video, and the resulting id is enqueued below.
        Tasks.call(TaskManager.downloadExecutor,() -> {

        	if(id >= 0)
        	{
        		// existing entry: mark it pending again
            	 AppServices.dbHelper.updateState(id,"PENDING");
                 // Returning the existing id means the row is enqueued again without inserting a
                 // duplicate.
                 return id;
        	}

        	 final String videoId = video.mediaUrl;
             final String videoUrl = video.url;
             final String title = video.title;
             final long duration = video.durationMs;

             final String params;
             String startTime = video.startTime ;
             String endTime = video.endTime ;
             if (startTime != null && endTime != null) {
                 // Start "a" and end "b" give "a--b". The result is empty when either is
                 // null.
                 params = String.format("%s--%s", startTime, endTime);
             } else {
                 params = "";
             }

             final String videoData = video.videoData ;

            // Each new row starts as PENDING with no file path, and its columns are copied from
            // the video.
            SQLiteDatabase db = AppServices.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("title", title);
            values.put("url", videoId);
            values.put("hostUrl", videoUrl);
            values.put("filePath", (String)null);
            values.put("params", params);
            values.put("state", "PENDING");
            values.put("duration", duration);
            values.put("videoData", videoData);

    // SQLiteDatabase.insert returns -1 on failure, so the check below skips enqueueing a failed
    // insert.
    return (int)db.insert("entry", null, values);
            
        }
        ).addOnSuccessListener(rowId -> {

            if(rowId>=0) {

                final Intent startIntent = new Intent(context, DownloadService.class);
                startIntent.putExtra("_id", rowId);

                // All work for this service shares job id 101, as JobIntentService expects one id
                // per service class.
                JobIntentService.enqueueWork(context, DownloadService.class, 101, startIntent);

            }

        });

    }

    @Override
    public boolean onStopCurrentWork()
    {

    	 // A positive sessionId marks a running FFmpeg session, which is cancelled when the system
    	 // stops the work.
    	 if(AppServices.mediaDownloader.sessionId > 0)
    	    try
    	    {
    	    	 FFmpeg.cancel();
    	         AppServices.mediaDownloader.sessionId = -1;
    	    } catch( Error er )
    	    {

    	    }

        // Returning true asks JobIntentService to reschedule the remaining work.
        return true;
    }
    
    @Override
    public void onDestroy() 
    {
    	super.onDestroy();
    }
    
    
    @Override
    public void onHandleWork(Intent intent) {
    	
    	// Only one session runs at a time; while one is active, this work item finishes without
    	// downloading.
    	if(AppServices.mediaDownloader.sessionId != -1 )
			return;
    	
    	 // -1 is the default when the extra is missing, and it ends the work.
    	 final int id = intent.getIntExtra("_id", -1);
         if (id < 0) {
             return;
         }

         TaskDatabase.DBModel dbModel = AppServices.dbHelper.getEntry(id);
         if (dbModel == null) {
             return;
         }

          final SavedVideo video = SavedVideo.fromDbModel(dbModel);

         // Only rows still marked PENDING and holding a non-empty media URL are downloaded.
         if(("PENDING".equals(dbModel.state) && !TextUtils.isEmpty(video.mediaUrl)))
           {


         final Intent handleIntent = new Intent(this, LinkActivity.class);
  		// Tapping the notification opens LinkActivity, reusing a top instance rather than stacking
  		// a new one.
  		handleIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
  		
  		handleIntent.setAction("not_click");

  		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, handleIntent, 0);

         NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "download");
         builder.setSmallIcon(R.drawable.exo_icon_play);
         builder.setColor(ContextCompat.getColor(this, R.color.prim_color));

         builder.setDefaults(Notification.DEFAULT_LIGHTS);

         builder.setOnlyAlertOnce(true);
         builder.setAutoCancel(true);

         builder.setContentIntent(pendingIntent);
         builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

         builder.setContentTitle(video.title);

         NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

         // Notification channels exist from API 26 on, and the "download" channel must be created
         // before notifications on it are shown there. Calling this again for an existing id does
         // not add a second channel.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              CharSequence name = getString(R.string.channel_name);
              String description = getString(R.string.channel_description);
              int importance = NotificationManager.IMPORTANCE_LOW;
              NotificationChannel channel = new NotificationChannel("download", name, importance);
             channel.setDescription(description);
        	 channel.enableVibration(false);
             channel.enableLights(false);

              NotificationManager channelManager = getSystemService(NotificationManager.class);
              channelManager.createNotificationChannel(channel);
         }

         // A determinate bar at 0 of 100.
         builder.setProgress(100, 0, false);

         // A fixed id of 111, so later notify calls with 111 replace this notification instead of
         // adding another.
         notificationManager.notify(111, builder.build());

         // Broadcast-style intent tagged with the row id, passed to the listener together with the
         // builder and manager.
         final Intent progressIntent = new Intent("splity.intent.action");
         progressIntent.putExtra("_id", id);

         AppServices.mediaDownloader.runFfmpeg(3, id, video, new DownloadProgressListener(this, builder, notificationManager, progressIntent, id, video));

         }
    }

}
