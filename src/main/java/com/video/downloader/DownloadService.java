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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;

public class DownloadService extends JobIntentService {

    public static void start(Context context, int id, SavedVideo st) {
        startDownload(context, id, st);
    }

    public static void startDownload(final Context context, final int id, final SavedVideo st) {

        // A non-negative id puts that existing entry back to PENDING. Otherwise a new row is
        // inserted for st, and the resulting id is enqueued below.
        Tasks.call(TaskManager.downloadExecutor,() -> {

        	if(id >= 0)
        	{
        		// existing entry: mark it pending again
            	 AppServices.dbHelper.updateState(id,"PENDING");
                 return id;
        	}

        	 final String videoId = st.mediaUrl;
             final String videoUrl = st.url;
             final String title = st.title;
             final long duration = st.durationMs;

             final String params;
             String channel = st.startTime ;
             String quality = st.endTime ;
             if (channel != null && quality != null) {
                 // Channel "a" and quality "b" give "a--b". The result is empty when either is
                 // null.
                 params = String.format("%s--%s", channel, quality);
             } else {
                 params = "";
             }

             final String thumbnailUrl = st.videoData ;

            SQLiteDatabase db = AppServices.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("title", title);
            // The "url" column holds the video id, and "hostUrl" holds the video URL.
            values.put("url", videoId);
            values.put("hostUrl", videoUrl);
            values.put("filePath", (String)null);
            values.put("params", params);
            values.put("state", "PENDING");
            values.put("duration", duration);
            values.put("videoData", thumbnailUrl);

    // insert returns -1 on failure, and the check below skips that.
    return (int)db.insert("entry", null, values);
            
        }
        ).addOnSuccessListener((OnSuccessListener<Integer>) task -> {

            if(task>=0) {

                final Intent startIntent = new Intent(context, DownloadService.class);
                startIntent.putExtra("_id", task);

                // JobIntentService needs the same job id on every enqueue for this service.
                JobIntentService.enqueueWork(context, DownloadService.class, 101, startIntent);

            }

        });

    }

    @Override
    public boolean onStopCurrentWork()
    {

    	 // A positive sessionId marks a running session; it is stopped and set back to -1. Errors
    	 // are swallowed so the method still returns. Returning true asks for the work to be
    	 // rescheduled.
    	 if(AppServices.prefs.sessionId > 0)
    	    try
    	    {
    	    	 FFmpeg.cancel();
    	         AppServices.prefs.sessionId = -1;
    	    } catch( Error er )
    	    {

    	    }

        return true;
    }
    
    @Override
    public void onDestroy() 
    {
    	super.onDestroy();
    }
    
    
    @Override
    public void onHandleWork(Intent intent) {
    	
    	// Only one session runs at a time. Returning here finishes this work item without handling
    	// it.
    	if(AppServices.prefs.sessionId != -1 )
			return;
    	
    	 final int id = intent.getIntExtra("_id", -1);
         if (id < 0) {
             return;
         }

         TaskDatabase.DBModel dbModel = AppServices.dbHelper.getEntry(id);
         if (dbModel == null) {
             return;
         }

          final SavedVideo st = SavedVideo.fromDbModel(dbModel);

         // Only PENDING entries that have a video id are processed. Any other entry is dropped.
         if(("PENDING".equals(dbModel.state) && !TextUtils.isEmpty(st.mediaUrl)))
           {


         final Intent handleIntent = new Intent(this, LinkActivity.class);
  		handleIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
  		
  		handleIntent.setAction("not_click");

  		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, handleIntent, 0);

         NotificationCompat.Builder b = new NotificationCompat.Builder(this, "download");
         b.setSmallIcon(R.drawable.exo_icon_play);
         b.setColor(ContextCompat.getColor(this, R.color.prim_color));

         b.setDefaults(Notification.DEFAULT_LIGHTS);

         b.setOnlyAlertOnce(true);
         b.setAutoCancel(true);

         b.setContentIntent(pendingIntent);
         b.setPriority(NotificationCompat.PRIORITY_DEFAULT);

         b.setContentTitle(st.title);

         NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

         // Channels exist only from Oreo on, and this one must exist before notify. Creating it
         // again when it already exists is harmless.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              CharSequence name = getString(R.string.channel_name);
              String description = getString(R.string.channel_description);
              int importance = NotificationManager.IMPORTANCE_LOW;
              NotificationChannel channel = new NotificationChannel("download", name, importance);
             channel.setDescription(description);
        	 channel.enableVibration(false);
             channel.enableLights(false);

              NotificationManager notificationManager1 = getSystemService(NotificationManager.class);
              notificationManager1.createNotificationChannel(channel);
         }

         // A determinate bar, starting at 0 of 100.
         b.setProgress(100, 0, false);

         // The id is fixed at 111, so any later notify with that id replaces this notification.
         notificationManager.notify(111, b.build());

         final Intent i = new Intent("splity.intent.action");
         i.putExtra("_id", id);

         final SavedVideo savedVideo = st;

         AppServices.prefs.runFfmpeg(3, id, st, new DownloadProgressListener(this, b, notificationManager, i, id, savedVideo));

         }
    }

}
