// Stand-in for the keep-alive helper com.a.a.b, a library that is not available here.
// b.a(service, cls, seconds) re-starts the service every N seconds with AlarmManager.
package com.a.a;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;

public class b {
	public static void a(Service service, Class<?> cls, int seconds) {
		Intent intent = new Intent(service, cls);
		PendingIntent pending = PendingIntent.getService(service, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarm = (AlarmManager) service.getSystemService(Service.ALARM_SERVICE);
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + seconds * 1000L,
				seconds * 1000L, pending);
	}
}
