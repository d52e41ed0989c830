/*
 * Pulses the camera flash in time with broadcasts while running as a foreground service. A
 * StrobeReceiver, run on its own receiver thread, queues message 222 on a separate camera thread
 * whose handler turns the flash on and schedules its own off and end-of-cycle messages, so the
 * flash calls stay on that one thread. Handlers, flashController and strobeDelay are static and
 * shared between threads. Setup runs on the camera thread after onStartCommand: it obtains the
 * controller, registers the receivers and preference listener, builds the notification controls
 * and takes a wake lock. onDestroy undoes these and sends message 111 to release the controller.
 */
package today.app.musicstrobe;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;

import today.app.a.amusicstrobe.R;

import view.ActivityStrobeExtended;

@SuppressLint("NewApi")
public class ServiceLedStrobe extends Service {
	static final String LOG_TAG = ServiceLedStrobe.class.getSimpleName() + ": ";
	static Handler cameraHandler, receiverHandler;
	static FlashController flashController;
	static HandlerThread cameraThread;
	private static HandlerThread receiverThread;
	static StrobeReceiver strobeReceiver;

	static PowerManager.WakeLock wakeLock;
	static Runnable notificationUpdater;
	/**
	 * Volatile because the preference listener writes it while the camera thread reads it. Start
	 * sets interval/2 - 5 and the listener interval/2 - 1: an interval of 50 gives 20, then 24.
	 */
	static volatile long strobeDelay = 25L;//strobeInterval/2
	static StopReceiver stopReceiver;
	BroadcastReceiver changeReceiver;
	RemoteViews notificationViews;
	Notification notification;
	Settings settings;
	/**
	 * Counts consecutive failed turnOn calls on the camera thread.
	 */
	static int flashErrorCount = 0;
	SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, as after StopReceiver unregisters itself, so each call is guarded
		// separately.
		try {
			unregisterReceiver(strobeReceiver);
		} catch (IllegalArgumentException e) {}
		try {
			unregisterReceiver(stopReceiver);
		} catch (IllegalArgumentException e) {}
		try {
			unregisterReceiver(changeReceiver);
		} catch (IllegalArgumentException e) {}
		try {
			// settings is null if onStartCommand never ran; the resulting exception is logged.
			settings.unregisterListener(prefsListener);
		} catch (NullPointerException e) {
			Crashlytics.logException(e);
		}
		if (receiverThread != null)
		{
			// Pending work is dropped before the thread quits so nothing queued runs afterwards.
			receiverHandler.removeCallbacksAndMessages(null);
			receiverThread.quit();
		}
		try
		{
			synchronized (ServiceLedStrobe.class)
			{
				if (cameraThread != null)
				{
					// Clearing the queue first leaves 111 as the only message, so a queued
					// flash-on or flash-off cannot run after the controller is released.
					cameraHandler.removeCallbacksAndMessages(null);
					cameraHandler.sendEmptyMessage(111);
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		}
		if (wakeLock != null)
		{
			try{
				// release throws when the lock is not held; the catch only logs it.
				wakeLock.release();
			}
			catch(Exception e){
				Crashlytics.logException(e);
			}
		}
	}

	/**
	 * Every start builds a fresh camera thread, receiver thread and handlers, replacing the static
	 * references; the previous threads are quit first. Messages: 222 = flash on and schedule off,
	 * 220 = flash off, 221 = end-of-cycle marker, 111 = release and quit.
	 */
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The previous camera thread turns the flash off and runs what is already due, such as a
		// release, before it quits.
		if (receiverThread != null)
			receiverThread.quit();
		synchronized (ServiceLedStrobe.class)
		{
			if (cameraThread != null)
			{
				cameraHandler.sendEmptyMessage(220);
				cameraThread.quitSafely();
			}
		}
		// The new thread and handler replace the static references, so receivers and onDestroy
		// reach only the newest thread.
		cameraThread = new HandlerThread("hThreadCamera");
		cameraThread.start();
		cameraHandler = new Handler(cameraThread.getLooper())
		{
			@SuppressLint("NewApi")
			@Override
			public final void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					// Off at strobeDelay and the end marker at 2 × strobeDelay − 5 are queued
					// before turnOn, so they exist even when turnOn fails and returns. With
					// strobeDelay 20 the flash goes off at 20 ms and beats are ignored until the
					// marker runs at 35 ms.
					case 222:
						cameraHandler.sendEmptyMessageDelayed(220, strobeDelay);
						cameraHandler.sendEmptyMessageDelayed(221, (strobeDelay * 2) - 5);
						try {
							try {
								flashController.turnOn();
								flashErrorCount = 0;
							} catch (Exception e)
							{
								// The first 20 consecutive failures return quietly; the 21st
								// prints the trace and resets the count to 0, and any success also
								// resets it.
								if (flashErrorCount < 20)
								{
									flashErrorCount++;
									return;
								}
								e.printStackTrace();
								flashErrorCount = 0;
							}
						} catch (NullPointerException e)
						{
							Crashlytics.logException(e);
							e.printStackTrace();
							if (flashController == null)
							{
								cameraHandler.post(new Runnable() {
									@Override
									public final void run()
									{
										// Obtains the controller on the camera thread and, when it
										// exists, repeats the same setup as the start runnable
										// posted from onStartCommand.
										flashController = FlashController.getInstance();
										if (flashController != null)
										{
											notificationUpdater.run();
											Intent notificationIntent = new Intent(getApplicationContext(), ActivityStrobeExtended.class);
											notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											PendingIntent clickIntent = PendingIntent.getActivity(getApplicationContext(), 1,
												notificationIntent, 0);
											Intent stopIntent = new Intent(getApplicationContext(), ActivityStrobeExtended.class);
											stopIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											stopIntent.putExtra("extra_stop", true);
											PendingIntent clickStopIntent = PendingIntent.getActivity(getApplicationContext(), 4,
												stopIntent, 0);
											Intent changeUpIntent = new Intent(getString(R.string.INTENT_STANDART_CHANGE));
											changeUpIntent.putExtra(getString(R.string.standart_value), Integer.valueOf(1));
											Intent changeDownIntent = new Intent(getString(R.string.INTENT_STANDART_CHANGE));
											changeDownIntent.putExtra(getString(R.string.standart_value), Integer.valueOf(-1));
											PendingIntent changeUpClickIntent =
												PendingIntent.getBroadcast(getApplicationContext(), 2, changeUpIntent, 0);
											PendingIntent changeDownClickIntent =
												PendingIntent.getBroadcast(getApplicationContext(), 3, changeDownIntent, 0);
											notificationViews = new RemoteViews(getPackageName(), R.layout.notification);
											notificationViews.setOnClickPendingIntent(R.id.notif_icon, clickIntent);
											notificationViews.setOnClickPendingIntent(R.id.notif_sensitivity_number, clickIntent);
											notificationViews.setOnClickPendingIntent(R.id.notif_stop, clickStopIntent);
											notificationViews.setOnClickPendingIntent(R.id.notif_minus, changeDownClickIntent);
											notificationViews.setOnClickPendingIntent(R.id.notif_plus, changeUpClickIntent);
											notificationViews
												.setTextViewText(R.id.notif_sensitivity_number, settings.getStandard() + "");
											NotificationCompat.Builder builder = new NotificationCompat.Builder(ServiceLedStrobe.this);
											String channelId = "";
											if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
											{
												CharSequence name = getString(R.string.notification_channel_name);
												channelId = getString(R.string.notification_channel_id);
												int importance = NotificationManager.IMPORTANCE_LOW;
												NotificationChannel channel = new NotificationChannel(channelId, name, importance);
												NotificationManager notificationManager =
													(NotificationManager) getSystemService(Context
														.NOTIFICATION_SERVICE);
												notificationManager.createNotificationChannel(channel);
												builder = new NotificationCompat.Builder(ServiceLedStrobe.this,
													channelId);
											}
											builder.setSmallIcon(R.drawable.ic_notification)
												.mNotification.contentView = notificationViews;
											builder.setPriority(Notification.PRIORITY_MAX);
											notification = builder.build();
											startForeground(1, notification);
											try{
												unregisterReceiver(stopReceiver);
											} catch (IllegalArgumentException e) {}
											stopReceiver = new StopReceiver();
											registerReceiver(stopReceiver,
												new IntentFilter(getString(R.string.INTENT_CLOSE_APP)));
											try{
												unregisterReceiver(changeReceiver);
											} catch (IllegalArgumentException e) {}
											changeReceiver = new BroadcastReceiver(){
												@Override
												public final void onReceive(Context context, Intent intent)
												{
													int standardChange = intent.getIntExtra(getString(R.string.standart_value), 0);
													int standart = standardChange + settings.getStandard();
													settings.setStandard(standart);
												}
											};
											registerReceiver(changeReceiver,
												new IntentFilter(getString(R.string.INTENT_STANDART_CHANGE)));
											prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener(){
												@Override
												public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
																							String key)
												{
													if (key.equals(Settings.getStandardKey()))
													{
														notificationViews.setTextViewText(R.id.notif_sensitivity_number,
															settings.getStandard() + "");
														((NotificationManager) (getSystemService(Context.NOTIFICATION_SERVICE)))
															.notify(1, notification);
														if (settings.getSoundMode() == 2)
															strobeDelay = ((UiUtils.getStrobeInterval()) / 2) - 1;
													}
													else if (key.equals("sound_mode"))

													{
														strobeDelay = ((UiUtils.getStrobeInterval()) / 2) - 1;
													}
												}
											};
											settings.registerListener(prefsListener);
											PowerManager powerManager =
												(PowerManager) getSystemService(Context.POWER_SERVICE);
											wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "wakelock");
											wakeLock.acquire();
										}
										else
										{
											sendBroadcast(new Intent(
												getString(R.string.INTENT_CAMERA_EXCEPTION)));
											stopSelf();
										}
									}
								});
								return;
							}
							stopSelf();
						} catch (Exception e) {
							Crashlytics.logException(e);
							e.printStackTrace();
						}
						break;
					// Does nothing; its presence in the queue is what keeps StrobeReceiver from
					// starting a new cycle.
					case 221:
						break;
					case 220:
						try {
							// Errors turning the flash off are only printed, so the cycle
							// continues.
							flashController.turnOff();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 111:
						// Releases only when a controller was obtained, then drops every queued
						// message so nothing more runs on the quitting thread.
						if (flashController != null)
							FlashController.release();
						cameraHandler.removeCallbacksAndMessages(null);
						cameraThread.quit();
				}
			}
		};
		// Broadcasts for StrobeReceiver are delivered on this thread because it is registered with
		// receiverHandler, keeping onReceive off the main thread.
		receiverThread = new HandlerThread("hThreadStrobeReceiver");
		receiverThread.start();
		receiverHandler = new Handler(receiverThread.getLooper());
		notificationUpdater = new Runnable(){
			@Override
			public void run()
			{
					try{
						// Unregistering first keeps a single registered StrobeReceiver when setup
						// runs again.
						unregisterReceiver(strobeReceiver);
					}
					catch(IllegalArgumentException e) {}
					strobeReceiver = new StrobeReceiver();
					// Only senders holding the PERMISSION_MUSICSTROBE permission can deliver
					// strobe broadcasts.
					registerReceiver(strobeReceiver, new IntentFilter(getString(R.string.INTENT_STROBE)),
						getString(R.string.PERMISSION_MUSICSTROBE), receiverHandler);
			}
		};
		// Both are set here before the posted runnable reads them on the camera thread.
		settings = Settings.getInstance();
		strobeDelay = ((UiUtils.getStrobeInterval()) / 2 - 5);
		// Setup runs on the camera thread so FlashController.getInstance is called on the same
		// thread as turnOn, turnOff and release.
		cameraHandler.post(new Runnable(){
			@Override
			public final void run()
			{
				flashController = FlashController.getInstance();
				if (flashController != null)
				{
					// The strobe receiver is registered only once a controller exists, so no beat
					// is queued before the flash can be used.
					notificationUpdater.run();
					Intent notificationIntent = new Intent(getApplicationContext(), ActivityStrobeExtended.class);
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Request codes 1 to 4 differ; the plus and minus intents share an action and
					// differ only in extras, which PendingIntent matching ignores, so without
					// codes 2 and 3 they would collapse into one.
					PendingIntent clickIntent = PendingIntent.getActivity(getApplicationContext(), 1,
						notificationIntent, 0);
					Intent stopIntent = new Intent(getApplicationContext(), ActivityStrobeExtended.class);
					stopIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					stopIntent.putExtra("extra_stop", true);
					PendingIntent clickStopIntent = PendingIntent.getActivity(getApplicationContext(), 4,
						stopIntent, 0);
					Intent changeUpIntent = new Intent(getString(R.string.INTENT_STANDART_CHANGE));
					// Plus and minus buttons broadcast +1 and -1, which changeReceiver adds to the
					// stored standard.
					changeUpIntent.putExtra(getString(R.string.standart_value), Integer.valueOf(1));
					Intent changeDownIntent = new Intent(getString(R.string.INTENT_STANDART_CHANGE));
					changeDownIntent.putExtra(getString(R.string.standart_value), Integer.valueOf(-1));
					PendingIntent changeUpClickIntent =
						PendingIntent.getBroadcast(getApplicationContext(), 2, changeUpIntent, 0);
					PendingIntent changeDownClickIntent =
						PendingIntent.getBroadcast(getApplicationContext(), 3, changeDownIntent, 0);
					notificationViews = new RemoteViews(getPackageName(), R.layout.notification);
					notificationViews.setOnClickPendingIntent(R.id.notif_icon, clickIntent);
					notificationViews.setOnClickPendingIntent(R.id.notif_sensitivity_number, clickIntent);
					notificationViews.setOnClickPendingIntent(R.id.notif_stop, clickStopIntent);
					notificationViews.setOnClickPendingIntent(R.id.notif_minus, changeDownClickIntent);
					notificationViews.setOnClickPendingIntent(R.id.notif_plus, changeUpClickIntent);
					notificationViews
						.setTextViewText(R.id.notif_sensitivity_number, settings.getStandard() + "");
					NotificationCompat.Builder builder = new NotificationCompat.Builder(ServiceLedStrobe.this);
					String channelId = "";
					// From Android O a notification channel is required; the builder is rebuilt
					// with its id and low importance, and creating an existing channel again has
					// no effect.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
					{
						CharSequence name = getString(R.string.notification_channel_name);
						channelId = getString(R.string.notification_channel_id);
						int importance = NotificationManager.IMPORTANCE_LOW;
						NotificationChannel channel = new NotificationChannel(channelId, name, importance);
						NotificationManager notificationManager =
							(NotificationManager) getSystemService(Context
								.NOTIFICATION_SERVICE);
						notificationManager.createNotificationChannel(channel);
						builder = new NotificationCompat.Builder(ServiceLedStrobe.this,
							channelId);
					}
					// The custom layout is assigned directly as the built notification's content
					// view.
					builder.setSmallIcon(R.drawable.ic_notification)
						.mNotification.contentView = notificationViews;
					builder.setPriority(Notification.PRIORITY_MAX);
					notification = builder.build();
					// Id 1 is shared with StopReceiver's cancel and the listener's notify, so all
					// three act on this notification.
					startForeground(1, notification);
					try{
						unregisterReceiver(stopReceiver);
					} catch (IllegalArgumentException e) {}
					stopReceiver = new StopReceiver();
					registerReceiver(stopReceiver,
						new IntentFilter(getString(R.string.INTENT_CLOSE_APP)));
					try{
						unregisterReceiver(changeReceiver);
					} catch (IllegalArgumentException e) {}
					changeReceiver = new BroadcastReceiver(){
						@Override
						public final void onReceive(Context context, Intent intent)
						{
							int standardChange = intent.getIntExtra(getString(R.string.standart_value), 0);
							// The extra defaults to 0 when missing; with standard 5 the minus
							// button stores 4. No bound is applied here.
							int standart = standardChange + settings.getStandard();
							settings.setStandard(standart);
						}
					};
					registerReceiver(changeReceiver,
						new IntentFilter(getString(R.string.INTENT_STANDART_CHANGE)));
					// The previous listener is removed before the new one replaces the field, so
					// repeated starts do not stack listeners.
					settings.unregisterListener(prefsListener);
					prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener(){
						@Override
						public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
																	String key)
						{
							// A standard change updates the notification text in place and reposts
							// notification 1; in sound mode 2 it also recomputes strobeDelay. A
							// sound_mode change always recomputes it, so an interval of 50 gives
							// 24.
							if (key.equals(Settings.getStandardKey()))
							{
								notificationViews.setTextViewText(R.id.notif_sensitivity_number,
									settings.getStandard() + "");
								((NotificationManager) (getSystemService(Context.NOTIFICATION_SERVICE)))
									.notify(1, notification);
								if (settings.getSoundMode() == 2)
									strobeDelay = ((UiUtils.getStrobeInterval()) / 2) - 1;
							}
							else if (key.equals("sound_mode"))

							{
								strobeDelay = ((UiUtils.getStrobeInterval()) / 2) - 1;
							}
						}
					};
					settings.registerListener(prefsListener);
					PowerManager powerManager =
						(PowerManager) getSystemService(Context.POWER_SERVICE);
					// A partial wake lock keeps the CPU running so the strobe continues with the
					// screen off. It is released in onDestroy, or here when a repeated start
					// replaces it.
					if (wakeLock != null && wakeLock.isHeld())
						wakeLock.release();
					wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "wakelock");
					wakeLock.acquire();
				}
				else
				{
					// Without a controller the service announces the camera failure and stops
					// itself.
					sendBroadcast(new Intent(
						getString(R.string.INTENT_CAMERA_EXCEPTION)));
					stopSelf();
				}
			}
		});
		// START_STICKY_COMPATIBILITY lets the system recreate the service after it is killed,
		// without guaranteeing that onStartCommand is called again.
		return Service.START_STICKY_COMPATIBILITY;
	}

	final class StopReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Cancels notification 1, stops the three services named and this service, marks the
			// strobe off, and unregisters itself.
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(1);
			context.stopService(new Intent(context, ServiceNoiseMonitorExtended.class));
			context.stopService(new Intent(context, ServiceInternalMonitorExtended.class));
			context.stopService(new Intent(context, ServiceFastStrobeExtended.class));
			context.stopService(new Intent(context, ServiceLedStrobe.class));
			settings.setStrobeOn(false);
			unregisterReceiver(this);
		}
	}

	final class StrobeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// A new cycle starts only when no strobe or quit message is pending. Beats that arrive
			// during a flash cycle are dropped, and a pending quit is never overridden: onDestroy
			// sends it under the same lock.
			synchronized (ServiceLedStrobe.class)
			{
				if (!cameraHandler.hasMessages(221) && !cameraHandler.hasMessages(222)
					&& !cameraHandler.hasMessages(220) && !cameraHandler.hasMessages(111))
				{
					// Clearing first drops any posted runnable still waiting, so the flash-on
					// message runs next.
					cameraHandler.removeCallbacksAndMessages(null);
					cameraHandler.sendEmptyMessage(222);
				}
			}
		}
	}
}
