package abs.la.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device's UUID, sent to the server to tell this device apart. It is made once, from the
 * device's ANDROID_ID when there is one, and kept in the app's shared preferences, so it stays the
 * same for the life of the installation.
 */
public class DeviceUuidFactory {

	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";

	private final UUID uuid;

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// nameUUIDFromBytes gives the same UUID for the same ANDROID_ID, so clearing the
			// preferences on that device brings back the same id. Without an ANDROID_ID, a random
			// UUID is kept instead.
			id = (androidId != null
					? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))
					: UUID.randomUUID()).toString();
			// apply() writes in the background. The id is already used in memory below.
			prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
		}
		uuid = UUID.fromString(id);
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
