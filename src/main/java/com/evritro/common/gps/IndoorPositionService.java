/*
 * Runs as a started service that polls an indoor-positioning HTTP server on two independent timer
 * threads. The position task parses latitude, longitude and angle from JSON, broadcasts the angle
 * locally and hands a Location to the shared LocationProvider. The availability task pushes the
 * availability flag into the native config whenever it changes. Both tasks use fetchUrl, which
 * returns an empty string on failure, and each task treats that as no data.
 */
package com.evritro.common.gps;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.navigation.ui.LocationProvider;

import com.evritro.interfaces.NativeInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls a fixed HTTP endpoint after onStartCommand: position every 250 ms and availability every 2
 * s. The server defaults to the fixed address below; the system property evritro.indoor.server
 * (scheme://host:port) points it elsewhere.
 */
public class IndoorPositionService extends Service {

	/**
	 * Holds the last value the availability task pushed to the native config.
	 */
	public boolean indoorAvailable = false;
	/**
	 * Guards against scheduling twice, since onStartCommand runs on every start request and a
	 * TimerTask cannot be scheduled more than once.
	 */
	private boolean timersStarted = false;
	public final Timer availabilityTimer = new Timer();
	public final TimerTask availabilityTask = new TimerTask() {

		@Override
		public void run() {
			String url = System.getProperty("evritro.indoor.server", "http://192.168.192.135") + "/IndoorPosition/json/reply/IndoorAvailabilityRequest?UserID=1";
			// An empty reply from a failed fetch counts as not available.
			boolean indoorAvailable = fetchUrl(url).equals("true");
			
			// Only a change is forwarded, so the native setting is written once per transition
			// rather than every 2 s.
			if (IndoorPositionService.this.indoorAvailable != indoorAvailable) {
				NativeInterface.setConfigValueB("gpl.indoor.isIndoorAvailable", indoorAvailable, true);
				IndoorPositionService.this.indoorAvailable = indoorAvailable;
			}
		}
	};

	public final Timer positionTimer = new Timer();
	public final TimerTask positionTask = new TimerTask() {

		@Override
		public void run() {
			final String url = System.getProperty("evritro.indoor.server", "http://192.168.192.135") + "/IndoorPosition/json/reply/IndoorPositionDataRequest?UserID=1";
			String res = fetchUrl(url);

			Location location = new Location("IndoorPosition");

			try {
				// An empty or malformed reply throws JSONException here, so that tick delivers no
				// location.
				JSONObject reader = new JSONObject(res);
				
			    double lat      = reader.getDouble("Latitude");
			    double lon      = reader.getDouble("Longitude");
			    double rotation = reader.getDouble("Angle");
				
			    Intent intent = new Intent("LOCATION");
			    intent.putExtra("angle", rotation);
			    LocalBroadcastManager.getInstance(IndoorPositionService.this).sendBroadcast(intent);
			    
				location.setLatitude(lat);                   // Degree
				location.setLongitude(lon);                  // Degree
				location.setBearing((float) rotation);  // It is in degree
				location.setAccuracy(0.001f);               // Definition in Meter
				location.setProvider("indoorService");

				Date currentTime = new Date();
				location.setTime(currentTime.getTime());        // Define time in ms
				LocationProvider.getInstance().onLocationChanged(location);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Reads the whole body and joins it without line breaks; any IOException is printed and yields
	 * whatever was read so far, usually nothing.
	 */
	public static String fetchUrl(String url){
		StringBuilder res = new StringBuilder("");
		URL u;
		HttpURLConnection conn = null;
		try {
			u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setRequestProperty("User-Agent", "");
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();

			InputStream in = conn.getInputStream();
			BufferedReader bufIn = new BufferedReader(new InputStreamReader(in));
			String line;
			try {
				while ((line = bufIn.readLine()) != null){
				  res.append(line);
				}
			} finally {
				bufIn.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return res.toString();
	}

	@Override
	public void onDestroy() {
		// Cancelling stops both polling threads; a cancelled Timer cannot be scheduled again, so
		// restarting needs a new service instance.
		positionTimer.cancel();
		availabilityTimer.cancel();
		
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!timersStarted) {
			timersStarted = true;
			positionTimer.scheduleAtFixedRate(positionTask, 0, 250);
			availabilityTimer.scheduleAtFixedRate(availabilityTask, 0, 2000);
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so the service cannot be bound and only runs as a started service.
		return null;
	}

}
