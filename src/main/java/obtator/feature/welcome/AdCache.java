/*
 * Stores one ad description as JSON in the welcome screen's cache directory and reads it back,
 * deriving the cached image's file name from the path the description holds. store and loadPayload
 * both go through payloadFile, so reads and writes use the same file. Failures are logged and then
 * treated as an empty cache.
 */
package obtator.feature.welcome;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jutils.json.JsonMapper;
import obtator.feature.welcome.ads.AdServices;

/**
 * Keeps the description of the next ad in the cache directory, beside the image file it names, so
 * a later start can show the ad without asking the server.
 */
public class AdCache {
    private static final Logger logger = LogManager.getLogger(AdCache.class);
    /**
     * payloadFile joins this name to the cache directory by plain string concatenation, so the
     * directory string needs its trailing separator.
     */
    private static final String PAYLOAD_FILE_NAME = "ad_payload.json";

    /**
     * Guard: false on the normal path, where the cache is read.
     */
    public boolean isCacheAvailable() {
        return false;
    }

    /**
     * The file name of the cached ad's image inside the cache directory, or null when no ad is
     * cached.
     */
    public String getCacheFileName() {
        AdServices.AdImagePayload payload = loadPayload();
        if (payload == null || payload.getImagePath() == null) {
            return null;
        }
        String imagePath = payload.getImagePath();
        // Keeps the part after the last slash, so "ads/2/img.png" gives "img.png". A path without
        // a slash is returned whole, since lastIndexOf gives -1.
        return imagePath.substring(imagePath.lastIndexOf("/") + 1);
    }

    /**
     * Returns null when nothing is cached or the file cannot be read.
     */
    public AdServices.AdImagePayload loadPayload() {
        File file = payloadFile();
        if (!file.isFile()) {
            return null;
        }
        try {
            // Reads the file as UTF-8, the same encoding store writes.
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return JsonMapper.fromJson(json, AdServices.AdImagePayload.class);
        } catch (Exception e) {
            logger.catching(e);
            return null;
        }
    }

    /**
     * Creates the cache directory if needed, so the image that follows the payload can be saved
     * beside it.
     */
    public void store(AdServices.AdImagePayload payload) {
        try {
            Files.createDirectories(Paths.get(WelcomeScreen.getCacheDir()));
            // Replaces any earlier payload with the new one.
            Files.write(payloadFile().toPath(), JsonMapper.toJson(payload).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            logger.catching(e);
        }
    }

    private static File payloadFile() {
        return new File(WelcomeScreen.getCacheDir() + PAYLOAD_FILE_NAME);
    }
}
