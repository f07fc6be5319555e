package com.rennobex.android.parrot.mynos.bluetooth;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.rennobex.android.parrot.mynos.Manifest;
import com.rennobex.android.parrot.mynos.R;
import com.rennobex.android.parrot.mynos.entities.DoubleHFPEntity;
import com.rennobex.android.parrot.mynos.entities.LocationEntity;
import com.rennobex.android.parrot.mynos.entities.ParamsEntity;
import com.rennobex.android.parrot.mynos.service.MinikitNeoService;
import com.rennobex.android.parrot.mynos.service.NeoServiceState;
import com.rennobex.android.parrot.mynos.utils.ActivityManager;
import com.rennobex.android.parrot.mynos.utils.LocationManagerMynos;
import com.rennobex.android.parrot.mynos.utils.Mutex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Class bluetooth connection to Mini Kits.
 */

public class Connector implements BluetoothHeadset.ServiceListener {
	private final UUID MY_UUID = UUID.fromString("8BFE8E21-598E-868B-0C27-46A34335D763");
	private NeoServiceState mCurrentServiceState = NeoServiceState.ST_BT_NOT_SUPPORTED;
	private BluetoothAdapter mBluetoothAdapter;
	private InputStream mInStream;
	private OutputStream mOutStream;
	private Queue<String> mRequestsQueue;
	private RequestManager mRequestManager;
	private BluetoothSocket mSocket;
	private final String PREFERENCE_DEFAULT_VALUE = "";
	private final String PREFERENCE_ADDRESS = "addr";
	private Context mContext;
	private Handler mHandler;
	private int readLength;
	private byte readArray[] = new byte[1024];
	private Mutex mMutext;
	private ParamsEntity mParamsEntity;
	private DoubleHFPEntity mDoubleHFPEntity;
	private BluetoothHeadset mBluetoothHeadset;
	private LocationManagerMynos mLocationManagerMynos;
	private DocumentBuilderFactory mDocumentBuilderFactory;
	private DocumentBuilder mDocumentBuilder;
	private boolean mVoiceRecognitionMode = true;

	public Connector(Handler handler, Context context) {
		mContext = context;
		mHandler = handler;
		mMutext = new Mutex();

		mRequestsQueue = new ConcurrentLinkedQueue<String>();
		mRequestManager = new RequestManager();
		mRequestManager.start();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			// Device does not support Bluetooth
			setState(NeoServiceState.ST_BT_NOT_SUPPORTED);
		}

		// Initialization entities.
		mParamsEntity = new ParamsEntity();
		mDoubleHFPEntity = new DoubleHFPEntity();

		// Initialization BluetoothHeadset class.
		if (Build.VERSION.SDK_INT < 11) {
			mBluetoothHeadset = new BluetoothHeadsetOldApi(context, this);
		} else {
			mBluetoothHeadset = new BluetoothHeadsetNewestApi(context, this,
					mBluetoothAdapter);
		}

		// Initialization LocationManager class.
		mLocationManagerMynos = new LocationManagerMynos(mContext);

		// Initialization DomBuilder class
		mDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve entities from the data received over bluetooth.
		mDocumentBuilderFactory.setExpandEntityReferences(false);
		try {
			// Rejects DOCTYPE declarations in the data from the kit; parsers without this feature
			// throw here and keep only the entity-expansion setting.
			mDocumentBuilderFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser.
		}
		try {
			mDocumentBuilder = mDocumentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// On failure mDocumentBuilder stays null and every parse call fails and returns early.
			e.printStackTrace();
		}

	}

	/**
	 * Init params kit.
	 */
	private void initKitParams() {
		// Reset kit params entity list.
		mParamsEntity.init();
		mDoubleHFPEntity.init();
		String deviceAddress = getDeviceAddress();
		// Reset to the default until the kit answers the voice recognition query sent after this.
		mVoiceRecognitionMode = true;
		// This is null unless the state is ST_CONNECTED, so MSG_PARAMETERS_CHANGED carries the
		// address only while connected.
		if (deviceAddress != null)
			mHandler.sendMessage(mHandler.obtainMessage(
					MinikitNeoService.MSG_PARAMETERS_CHANGED, getDeviceAddress()));
		mParamsEntity.setBluetoothAddress(getDeviceAddress());
	}

	@Override
	public void onServiceConnected() {
		checkBluetoothState();
	}

	@Override
	public void onServiceDisconnected() {
	}

	/**
	 * Close connection.
	 */
	public void closeConnection() {
		// The manager is flagged before the mutex is unlocked so that, once woken, its loop sees
		// the flag and exits instead of waiting again.
		mRequestManager.interruptManager();
		mMutext.unlock();
		mBluetoothHeadset.close();
		disconnect();
	}

	/**
	 * Check state of a bluetooth on device and if it needed then connect to a
	 * saved bluetooth's device.
	 */
	public void checkBluetoothState() {
		if (!mBluetoothAdapter.isEnabled()) {
			// BT off, turn off
			disconnect();
		} else {
			// The state is reset to ST_NOT_CONNECTED first because connect only starts a task from
			// that state.
			setState(NeoServiceState.ST_NOT_CONNECTED);
			BluetoothDevice mDevice = getSavedDevice();
			if (mDevice != null) {
				// Try to connect to saved device.
				connect(mDevice);
			} else {
				// Try all bonded devices.
				new MiniKitsConnectTask().execute();
			}
		}
	}

	/**
	 * Set new state of connection.
	 * 
	 * @param newState
	 *            new state of connection.
	 */
	public synchronized void setState(NeoServiceState newState) {
		// Leaving the connected state stores the location once more, so a location is kept both
		// when a connection starts and when it ends.
		if (mCurrentServiceState == NeoServiceState.ST_CONNECTED) {
			// Store current location.
			mLocationManagerMynos.storeLocation();
		}
		mCurrentServiceState = newState;
		if (mCurrentServiceState == NeoServiceState.ST_CONNECTED) {
			// Do all necessary action when connected state.
			// Show Toast connected.
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.mynos5_connected), Toast.LENGTH_SHORT)
					.show();
			// Store current location.
			mLocationManagerMynos.storeLocation();
			// Check in other devices not work with the same phone number.
			checkLineState();
		}
		// Send message about new state.
		mHandler.sendMessage(mHandler
				.obtainMessage(MinikitNeoService.MSG_BT_STATE_CHANGED));
	}

	/**
	 * Get current state of connection.
	 * 
	 * @return Current state of connection.
	 */
	public NeoServiceState getState() {
		return mCurrentServiceState;
	}

	private String getDeviceAddress() {
		if (mCurrentServiceState != NeoServiceState.ST_CONNECTED) {
			return null;
		} else {
			// Only valid while connected; in any other state mSocket may be null.
			return mSocket.getRemoteDevice().getAddress();
		}
	}

	/**
	 * Connect to device.
	 * 
	 * @param device
	 *            Device which need connect.
	 */
	public synchronized void connect(final BluetoothDevice device) {
		// Ignored unless idle, so a connect while already connecting or connected, or while
		// Bluetooth is off, does nothing.
		if (mCurrentServiceState == NeoServiceState.ST_NOT_CONNECTED) {
			new MiniKitsConnectTask(device).execute();
		}
	}

	/**
	 * Disconnect from device.
	 * 
	 * @param device
	 *            Device which need disconnected.
	 */
	public synchronized void disconnect(BluetoothDevice device) {
		if (mCurrentServiceState == NeoServiceState.ST_CONNECTED) {
			// If device isCurrent device then do a disconnecting.
			if (mSocket.getRemoteDevice().getAddress()
					.equals(device.getAddress())) {
				disconnect();
			}
		}
	}

	/**
	 * Disconnect socket.
	 */
	public void disconnect() {
		if (mBluetoothAdapter.isEnabled()) {
			setState(NeoServiceState.ST_NOT_CONNECTED);
		} else {
			setState(NeoServiceState.ST_BT_OFF);
		}
		// The state is changed before the socket is closed, so the reader thread's resulting
		// IOException runs connectionLost against an already disconnected state.
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e1) {
			}
			mSocket = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// A last attempt to close the socket when the object is collected; exceptions are
			// ignored so super.finalize always runs.
			disconnect();
		} catch (Exception e) {
		} finally {
			super.finalize();
		}
	}

	/**
	 * Bluetooth reader.
	 */
	private class BTReader implements Runnable {
		public void run() {
			try {
				while (true) {
					// Each read returns at most 1024 bytes and each chunk is parsed on its own, so
					// a reply split across two reads, or two replies in one read, fail to parse
					// and are silently dropped. At end of stream read returns -1: the kit closed
					// the link, which is a lost connection.
					readLength = mInStream.read(readArray, 0, readArray.length);
					if (readLength < 0)
						throw new IOException("end of stream");
					final String readMessage = new String(readArray, 0,
							readLength);
					// Start XML parsing in seperated thread.
					new Thread() {
						public void run() {
							parse(readMessage);
						};
					}.start();
				}
			} catch (IOException e) {
				connectionLost();
			}
		}
	}

	/**
	 * Open socket streams, start the reader and switch to connected state.
	 */
	private void onSocketConnected() {
		try {
			// Set InputStream and OutputStream.
			mInStream = mSocket.getInputStream();
			mOutStream = mSocket.getOutputStream();
			Thread BTReaderThread = new Thread(new BTReader());
			BTReaderThread.start();
			// Setting ST_CONNECTED last matters: setState queues checkLineState, and
			// RequestManager only writes while connected with mOutStream already set.
			setState(NeoServiceState.ST_CONNECTED);
		} catch (IOException e) {
			connectionLost();
		}
	}

	/**
	 * Set status connection to NOT_CONNECTED and disconnect.
	 */
	private void connectionLost() {
		setState(NeoServiceState.ST_NOT_CONNECTED);
		disconnect();
	}

	private class RequestManager extends Thread {
		/**
		 * Delay of time.
		 */
		private long SLEEP_TIME = 100;

		/**
		 * Flag, if you need interrupt thread.
		 */
		private boolean isInterrupted = false;

		/**
		 * Interrupt thread.
		 */
		public void interruptManager() {
			isInterrupted = true;
			mMutext.unlock();
		}

		@Override
		public void run() {
			while (!isInterrupted) {
				mMutext.lock();
				while (!mRequestsQueue.isEmpty()) {
					if (mCurrentServiceState == NeoServiceState.ST_CONNECTED) {
						try {
							// Requests are written one at a time with a SLEEP_TIME pause between
							// them, so the kit receives them as separate messages.
							mOutStream.write(mRequestsQueue.remove().getBytes());
						} catch (Exception e) {
						}
						try {
							sleep(SLEEP_TIME);
						} catch (Exception e) {
						}
					} else {
						// Queued requests are discarded rather than kept for a later connection;
						// anything asked while not connected is lost.
						mRequestsQueue.clear();
						break;
					}

				}
				// Blocks until makeRequest or interruptManager unlocks again, so the loop sleeps
				// while the queue is empty instead of spinning.
				mMutext.safeLock();
			}
		}
	}

	private void makeRequest(String request) {
		// The queue is shared with the RequestManager thread and the parser threads, so it is a
		// concurrent one; the mutex wakes the manager.
		mRequestsQueue.add(request);
		mMutext.unlock();

	}

	/**
	 * Get params entity.
	 * 
	 * @return entity.
	 */
	public ParamsEntity getParamsEntity() {
		return mParamsEntity;
	}

	/**
	 * Send a request about a software version device Mini Kits.
	 */
	public void getSoftwareVersion() {
		makeRequest(ConnectionSettings.getRequestGetSoftwareVersion());
	}

	/**
	 * Send a request about a software language device Mini Kits.
	 */
	public void getSoftwareLanguage() {
		makeRequest(ConnectionSettings.getRequestGetSoftwareLanguage());
	}

	/**
	 * Get DoubleHFP entity.
	 * 
	 * @return DoubleHFP entity.
	 */
	public DoubleHFPEntity getHFPOptionsEntity() {
		return mDoubleHFPEntity;
	}

	/**
	 * Send a request about state of Options double HFP mode.
	 */
	public void getHFPOptions() {
		makeRequest(ConnectionSettings.getRequestGetHFPOptions());
	}

	/**
	 * Send a request about state of double HFP mode.
	 */
	public void getHFPState() {
		makeRequest(ConnectionSettings.getRequestGetHFPMode());
	}

	/**
	 * Make request about switch on/off Double HFP.
	 * 
	 * @param newState
	 *            new state of Double HFP.
	 */
	public void setHFPState(boolean newState) {
		makeRequest(ConnectionSettings.getRequestSetHFPMode(newState));
	}

	/**
	 * Make request about switch main phone.
	 * 
	 * @param newState
	 *            true to set this phone as main, false to change main phone.
	 */
	public void setMainPhone(boolean newState) {
		if (newState)
			makeRequest(ConnectionSettings.getRequestSetMainPhone());
		else
			makeRequest(ConnectionSettings.getRequestsChangeMainPhone());
	}

	/**
	 * Make request a main phone state phone number.
	 */
	public void getMainPhoneState() {
		makeRequest(ConnectionSettings.getRequestMainPhoneState());
	}

	/**
	 * Make request about turn on Play status notification mode.
	 */
	public void playTurnOn() {
		makeRequest(ConnectionSettings.getRequestsPlayTurnOn());
	}

	/**
	 * Make request about turn off Play status notification mode.
	 */
	public void playTurnOff() {
		makeRequest(ConnectionSettings.getRequestsPlayTurnOff());
	}

	/**
	 * Make request about turn on Reset status notification mode.
	 */
	public void resetTurnOn() {
		makeRequest(ConnectionSettings.getRequestsResetTurnOn());
	}

	/**
	 * Make request about turn off Reset status notification mode.
	 */
	public void resetTurnOff() {
		makeRequest(ConnectionSettings.getRequestsResetTurnOff());
	}

	/**
	 * Make request about a turn on record mode.
	 */
	public void recordTurnOn() {
		makeRequest(ConnectionSettings.getRequestsRecordTurnOn());
	}

	/**
	 * Make request about a turn off record mode.
	 */
	public void recordTurnOff() {
		makeRequest(ConnectionSettings.getRequestsRecordTurnOff());
	}

	/**
	 * Send a request about a voice recognition mode.
	 */
	public void updateVoiceRecognitionMode() {
		makeRequest(ConnectionSettings.getRequestVoiceRecognitionMode());
	}

	/**
	 * Get a voice recognition mode.
	 * 
	 * @return mode of a voice recognition.
	 */
	public boolean getVoiceRecognitionMode() {
		return mVoiceRecognitionMode;
	}

	/**
	 * Make a request about change voice recognition mode.
	 * 
	 * @param state
	 *            new state of voice recognition mode.
	 */
	public void changeVoiceRecognitionMode(boolean state) {
		makeRequest(ConnectionSettings.getRequestSetVoiceRecognitionMode(state));
	}

	/**
	 * Make a check line state engage.
	 */
	public void checkLineState() {
		makeRequest(ConnectionSettings.getConnectionState());
	}

	/**
	 * Get address of saved device.
	 * 
	 * @return Address of saved device.
	 */
	public String getSavedDeviceInfo() {
		SharedPreferences mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return mSharedPreferences.getString(PREFERENCE_ADDRESS,
				PREFERENCE_DEFAULT_VALUE);
	}

	/**
	 * Get saved device by bluetooth address.
	 * 
	 * @return Saved device.
	 */
	public BluetoothDevice getSavedDevice() {
		SharedPreferences mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		String addr = mSharedPreferences.getString(PREFERENCE_ADDRESS,
				PREFERENCE_DEFAULT_VALUE);

		BluetoothDevice mDevice = null;
		try {
			// With no saved address the default is an empty string, which getRemoteDevice rejects;
			// the exception is swallowed and null makes the caller try all bonded devices.
			mDevice = mBluetoothAdapter.getRemoteDevice(addr);
		} catch (Exception e) {
		}
		return mDevice;
	}

	/**
	 * Store address device.
	 * 
	 * @param addr
	 *            Address device.
	 */
	public void storeDeviceInfo(String addr) {
		SharedPreferences mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(PREFERENCE_ADDRESS, addr);
		// commit writes synchronously; this runs on the connect task's background thread.
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Get current location.
	 * 
	 * @return Current location.
	 */
	public LocationEntity getCurrentLocation() {
		return mLocationManagerMynos.getCurrentLocation();
	}

	/**
	 * Get last known location.
	 * 
	 * @return Last known location.
	 */
	public LocationEntity getLastKnownLocation() {
		return mLocationManagerMynos.getLastKnownLocation();
	}

	private class MiniKitsConnectTask extends AsyncTask<Void, Void, Void> {
		private Set<BluetoothDevice> mSet;
		private boolean connected;

		public MiniKitsConnectTask() {
			mSet = mBluetoothAdapter.getBondedDevices();
		}

		public MiniKitsConnectTask(BluetoothDevice bluetoothDevice) {
			mSet = new HashSet<BluetoothDevice>();
			mSet.add(bluetoothDevice);
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (BluetoothDevice device : mSet) {
				// Only devices the headset profile reports as connected are tried, so a kit that
				// is paired but not connected over the headset profile is skipped.
				if (!mBluetoothHeadset.isConnected(device)) {
					continue;
				}
				setState(NeoServiceState.ST_CONNECTING);
				Method method;
				try {
					// -1 means no channel was found; any failure of the reflective lookup leaves
					// it there and falls back to a service-record lookup by MY_UUID.
					int rfccom_channel = -1;
					try {
						// Search rfc_comm_channel from device.
						method = device.getClass().getMethod(
								"getServiceChannel", new Class[] { ParcelUuid.class });
						rfccom_channel = ((Integer) method.invoke(device,
								new Object[] { new ParcelUuid(MY_UUID) }))
								.intValue();
					} catch (Exception e1) {
					}
					if (rfccom_channel < 0) {
						// If rfccom channel wasn't found.
						// Search a socket.
						if (Build.VERSION.SDK_INT < 10) {
							mSocket = device
									.createRfcommSocketToServiceRecord(MY_UUID);
						} else {
							Method m = device.getClass().getMethod(
									"createInsecureRfcommSocketToServiceRecord",
									new Class[] { UUID.class });
							mSocket = (BluetoothSocket) m.invoke(device,
									MY_UUID);
						}
					} else {
						// If rfccom channel was found.
						// Search a socket through this channel.
						method = device.getClass().getMethod(
								"createInsecureRfcommSocket",
								new Class[] { int.class });
						mSocket = (BluetoothSocket) method.invoke(device,
								new Object[] { Integer.valueOf(rfccom_channel) });
					}
					// Discovery is cancelled before connect because an active scan slows down or
					// breaks an RFCOMM connect.
					mBluetoothAdapter.cancelDiscovery();
					mSocket.connect();
					storeDeviceInfo(device.getAddress());
					connected = true;
					// The first device that connects wins; remaining bonded devices are not tried.
					break;
				} catch (Exception e1) {
					// A failure on one device closes its socket, resets to ST_NOT_CONNECTED and
					// the loop moves on to the next candidate.
					try {
						mSocket.close();
					} catch (Exception e2) {
					}
					setState(NeoServiceState.ST_NOT_CONNECTED);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (connected) {
				// Runs on the main thread, so the streams, reader thread and ST_CONNECTED state
				// are set up only after the socket is open.
				onSocketConnected();
			}
		}
	}

	/**
	 * Parse xml.
	 * 
	 * @param xml
	 *            xml which need parsing.
	 */
	private void parse(String xml) {
		// Create document
		Document mDocument;
		// Each message is parsed on its own thread and a DocumentBuilder takes one parse at a time.
		try {
			synchronized (mDocumentBuilder) {
				mDocument = mDocumentBuilder.parse(new InputSource(new StringReader(
						xml)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			// Receive the root element
			Element answer = mDocument.getDocumentElement();
			// Root elements other than answer and notify are ignored.
			if (answer.getNodeName().equals(ConnectionSettings.RESPONSE)) {
				String error = answer
						.getAttribute(ConnectionSettings.RESPONSE_ERROR);
				// An answer with any error attribute is ignored entirely, with no message sent.
				if (error.length() == 0) {
					String path = answer.getAttribute(ConnectionSettings.RESPONSE_PATH);
					if (path.equals(ConnectionSettings
							.getPathGetSoftwareVersion())) {
						String result = answer
								.getElementsByTagName(
										ConnectionSettings.software_version_tag)
								.item(0)
								.getAttributes()
								.getNamedItem(ConnectionSettings.value_tag)
								.getNodeValue();
						mParamsEntity.setSoftwareVersion(result);
						mHandler.sendMessage(mHandler
								.obtainMessage(MinikitNeoService.MSG_PARAMETERS_CHANGED));
					} else if (path.equals(ConnectionSettings
							.getPathGetSoftwareLanguage())) {
						String result = answer
								.getElementsByTagName(
										ConnectionSettings.software_language_tag)
								.item(0)
								.getAttributes()
								.getNamedItem(ConnectionSettings.value_tag)
								.getNodeValue();
						mParamsEntity.setSoftwareLanguage(result);
						mHandler.sendMessage(mHandler
								.obtainMessage(MinikitNeoService.MSG_PARAMETERS_CHANGED));
					} else if (path.equals(ConnectionSettings
							.getPathGetHFPOptions())) {
						Node mNode = answer.getElementsByTagName(
								ConnectionSettings.double_hfp_mode_tag).item(0);
						NodeList mNodeList = mNode.getChildNodes();
						for (int i = 0; i < mNodeList.getLength(); i++) {
							if (mNodeList.item(i).getNodeName()
									.equals(ConnectionSettings.enabled_tag)) {
								Boolean result = Boolean
										.parseBoolean(mNodeList
												.item(i)
												.getAttributes()
												.getNamedItem(
														ConnectionSettings.value_tag)
												.getNodeValue());
								mDoubleHFPEntity.setIsActiveState(result);
								mHandler.sendMessage(mHandler.obtainMessage(
										MinikitNeoService.MSG_HFP_STATE,
										result));
							} else if (mNodeList.item(i).getNodeName()
									.equals(ConnectionSettings.is_main_phone_tag)) {
								Boolean result = Boolean
										.parseBoolean(mNodeList
												.item(i)
												.getAttributes()
												.getNamedItem(
														ConnectionSettings.value_tag)
												.getNodeValue());
								mDoubleHFPEntity.setIsMainPhone(result);
								mHandler.sendMessage(mHandler.obtainMessage(
										MinikitNeoService.MSG_HFP_MAIN_PHONE_STATE,
										result));
							} else if (mNodeList.item(i).getNodeName()
									.equals(ConnectionSettings.main_phone_tag)) {
								String result = mNodeList
										.item(i)
										.getAttributes()
										.getNamedItem(
												ConnectionSettings.name_tag)
										.getNodeValue();
								mDoubleHFPEntity.setMainPhone(result);
								mHandler.sendMessage(mHandler.obtainMessage(
										MinikitNeoService.MSG_HFP_MAIN_PHONE,
										result));
							} else if (mNodeList.item(i).getNodeName()
									.equals(ConnectionSettings.secondary_phone_tag)) {
								String result = mNodeList
										.item(i)
										.getAttributes()
										.getNamedItem(
												ConnectionSettings.name_tag)
										.getNodeValue();
								mDoubleHFPEntity.setSecondaryPhone(result);
								mHandler.sendMessage(mHandler.obtainMessage(
										MinikitNeoService.MSG_HFP_SECONDARY_PHONE,
										result));
							}
						}
					} else if (path.equals(ConnectionSettings
							.getPathGetHFPMode())) {
						Node mNode = answer.getElementsByTagName(
								ConnectionSettings.double_hfp_mode_tag).item(0);
						NodeList mNodeList = mNode.getChildNodes();
						
						// Only the first child is checked, so whitespace text before the enabled
						// element makes this branch skip the reply.
						if (mNodeList.item(0).getNodeName()
								.equals(ConnectionSettings.enabled_tag)) {
								Boolean result = Boolean
										.parseBoolean(mNodeList
												.item(0)
												.getAttributes()
												.getNamedItem(
														ConnectionSettings.value_tag)
												.getNodeValue());
								mDoubleHFPEntity.setIsActiveState(result);
								mHandler.sendMessage(mHandler.obtainMessage(
										MinikitNeoService.MSG_HFP_STATE,
										result));
							} 
					}
					else if (path.equals(ConnectionSettings
							.getPathMainPhoneState())) {
						Node mNode = answer.getElementsByTagName(
								ConnectionSettings.double_hfp_mode_tag).item(0);
						NodeList mNodeList = mNode.getChildNodes();
						
						if (mNodeList.item(0).getNodeName()
								.equals(ConnectionSettings.is_main_phone_tag)) {
								Boolean result = Boolean
										.parseBoolean(mNodeList
												.item(0)
												.getAttributes()
												.getNamedItem(
														ConnectionSettings.value_tag)
												.getNodeValue());
								mDoubleHFPEntity.setIsMainPhone(result);
								mHandler.sendMessage(mHandler.obtainMessage(
										MinikitNeoService.MSG_HFP_MAIN_PHONE_STATE,
										result));
							} 
					}

					else if (path.equals(ConnectionSettings
							.getPathConnectionState())) {
						Boolean parse_result = Boolean
								.parseBoolean(answer
										.getElementsByTagName(
												ConnectionSettings.connection_busy)
										.item(0)
										.getAttributes()
										.getNamedItem(
												ConnectionSettings.value_tag)
										.getNodeValue());
						// true means another device already uses this line: a notification is
						// shown and the app quits.
						if (parse_result) {
							/*
							 * Show notification and exit from application.
							 */
							showExitNotification(R.string.exit_massage_line_busy);
							ActivityManager.getInstance().quit(mContext);
						} else {
							/*
							 * Do all necessary.
							 */
							initKitParams();
							// Runs after initKitParams has reset the entities, so the replies fill
							// in fresh values.
							setMainPhone(true);
							updateVoiceRecognitionMode();
							getSoftwareLanguage();
							getSoftwareVersion();
							getHFPOptions();
						}
					} else if (path.equals(ConnectionSettings
							.getPathSetHFPMode())
							|| path.equals(ConnectionSettings
									.getPathSetMainPhone())
							|| path.equals(ConnectionSettings
									.getPathChangeMainPhone())
							|| path.equals(ConnectionSettings
									.getPathPlayTurnOn())
							|| path.equals(ConnectionSettings
									.getPathPlayTurnOff())
							|| path.equals(ConnectionSettings
									.getPathResetTurnOn())
							|| path.equals(ConnectionSettings
									.getPathResetTurnOff())) {
						// Empty answers.
					} else if (path.equals(ConnectionSettings
							.getPathVoiceRecognitionMode())) {
						String parse_result = answer
								.getElementsByTagName(
										ConnectionSettings.voice_recognition_tag)
								.item(0).getAttributes()
								.getNamedItem(ConnectionSettings.value_tag)
								.getNodeValue();
						// Any value other than "Phone" counts as true, including an unexpected
						// one.
						Boolean result = true;
						if (parse_result.equals(ConnectionSettings.phone_tag))
							result = false;
						mVoiceRecognitionMode = result;
						mHandler.sendMessage(mHandler.obtainMessage(
								MinikitNeoService.MSG_VOICE_RECOGNITION_STATE,
								result));
					} else if (!path.equals(ConnectionSettings
							.getPathSetVoiceRecognitionMode())) {
						System.out.println("There is no parser for - " + path);
					}
				}
			} else if (answer.getNodeName().equals(ConnectionSettings.RESPONSE_NOTIFY)) {
				String path = answer.getAttribute(ConnectionSettings.RESPONSE_PATH);
				if (path.equals(ConnectionSettings.getPathSetHFPMode())) {
					getHFPState();
				} else if (path.equals(ConnectionSettings.getPathSetMainPhone())) {
					mDoubleHFPEntity.setIsMainPhone(true);
					mHandler.sendMessage(mHandler.obtainMessage(
							MinikitNeoService.MSG_HFP_MAIN_PHONE_STATE, true));
				} else if (path.equals(ConnectionSettings
						.getPathChangeMainPhone())) {
					/*
					 * Show notification and exit from application.
					 */
					showExitNotification(R.string.exit_massage_notif);
					ActivityManager.getInstance().quit(mContext);
				} else if (path.equals(ConnectionSettings
						.getPathGetSecondaryPhone())) {
					getHFPOptions();
				} else if (path.equals(ConnectionSettings
						.getPathRecordStarted())) {
					// Nothing to do.
				} else if (path.equals(ConnectionSettings
						.getPathRecordFinished())) {
					mHandler.sendMessage(mHandler
							.obtainMessage(MinikitNeoService.MSG_SOUND_CUSTOMIZATION_RECORD_FINISHED));
				} else if (path.equals(ConnectionSettings
						.getPathCallRejected())) {
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(MinikitNeoService.ACTION_CALL_REJECTED);
					mContext.sendBroadcast(broadcastIntent,
							Manifest.permission.MINIKITNEO_PERMISSION);
				} else if (path.equals(ConnectionSettings
						.getPathSetVoiceRecognitionMode())) {
					updateVoiceRecognitionMode();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Show notification on android if a device can't work.
	 * 
	 * @param stringID
	 *            ID of string for show.
	 */
	private void showExitNotification(int stringID) {
		// Show notification
		Notification notif = new Notification(R.drawable.app_icon, mContext
				.getResources().getString(R.string.app_name), System
				.currentTimeMillis());
		notif.setLatestEventInfo(mContext, mContext.getResources().getString(
				R.string.app_name), mContext.getResources()
				.getString(stringID), PendingIntent.getActivity(mContext, 0,
				new Intent(), 0));
		notif.defaults |= Notification.DEFAULT_VIBRATE;
		notif.defaults |= Notification.DEFAULT_LIGHTS;
		notif.flags |= Notification.FLAG_AUTO_CANCEL;

		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 4 makes a later exit notification replace an earlier one instead of
		// stacking.
		mNotificationManager.notify(4,
				notif);
	}
}
