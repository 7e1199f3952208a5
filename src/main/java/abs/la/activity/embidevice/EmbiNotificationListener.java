package abs.la.activity.embidevice;

import com.dravevan.api.core.dto.EmbiNotificationDTO;

/**
 * Gets every notification the EmbiVentory reader sends, through EmbiVentoryConfigManager.
 */
public interface EmbiNotificationListener {

    /**
     * Called once for each notification the reader sends.
     */
    void onMessageReceived(EmbiNotificationDTO embiNotificationDTO);
}
