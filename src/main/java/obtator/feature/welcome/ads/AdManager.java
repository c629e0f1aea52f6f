/*
 * Fetches ad metadata and images over HTTP, keeps the current ad payload and reports show and
 * click events for it. requestImage first tries a locally cached payload and image file; otherwise
 * it sends a NEXT_AD request, and fetchImage parses the JSON payload and reads the image from the
 * cache directory or downloads it, saving a copy there. requestImageToCache sends another NEXT_AD
 * request only to store the payload in AdCache and save its image file for later. sendRequest does
 * the HTTP call on the calling thread and returns a future that is already complete, turning any
 * exception into an empty response with status 404. The payload field is shared state: both report
 * methods send nothing until loadCachedImage or fetchImage has set it.
 */
package obtator.feature.welcome.ads;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jutils.json.JsonException;
import jutils.json.JsonMapper;
import obtator.feature.welcome.AdCache;
import obtator.feature.welcome.WelcomeScreen;
import obtator.jutils.AppSettings;
import obtator.jutils.Flags;
import obtator.jutils.ServerUrl;

public class AdManager {
    private final static Logger logger = LogManager.getLogger(AdManager.class);

    private static final String ACCEPT_HEADER = "Accept";
    private static final String JSON_MEDIA_TYPE = "application/json";
    private static final String USERNAME_HEADER = "X-USERNAME";
    /**
     * Set by loadCachedImage and fetchImage; fetchImage overwrites it even with null when parsing
     * fails.
     */
    private AdServices.AdImagePayload payload;
    /**
     * Only written through the setter; nothing in this class reads it.
     */
    private boolean imageRequested;

    public boolean isImageRequested() {
        return imageRequested;
    }

    public AdServices.AdImagePayload getPayload() {
        return payload;
    }

    public void setImageRequested(boolean imageRequested) {
        this.imageRequested = imageRequested;
    }

    /**
     * Sends IMAGE_SHOWN with the payload id; the returned future is ignored.
     */
    public void reportImageShown() {
        if (payload != null) {
            AdRequestBuilder builder = new AdRequestBuilder().setImageId(payload.getId());
            sendRequest(AdServices.AdRequestType.IMAGE_SHOWN, builder);
        } else {
            logger.error("AdManager: you should have requested image first");
        }
    }

    public void reportImageClicked() {

        if (payload != null) {
            AdRequestBuilder builder = new AdRequestBuilder().setImageId(payload.getId());
            sendRequest(AdServices.AdRequestType.IMAGE_CLICKED, builder);
        } else {
            logger.error("AdManager: you should have requested image first");
        }
    }

    /**
     * adId is sent both as a request parameter and as the X-USERNAME header; the future completes
     * after cacheImageResponse has run, and Flags::logCompletion receives the outcome.
     */
    public CompletableFuture<Void> requestImageToCache(String adId, AdImageContainer.AdImageSize size) {

        logger.info("AdsManager: request image to put in cache");

        AdRequestBuilder builder = new AdRequestBuilder();
        builder.setAdId(adId).setSize(size.parameter());
        AdServices.AdRequestType type = AdServices.AdRequestType.NEXT_AD;

        return sendRequest(type, builder)
                    .thenAccept(response -> cacheImageResponse(type, response))
                    .whenComplete(Flags::logCompletion);
    }

    /**
     * A cached image comes back as an already completed future, with no network call.
     */
    public CompletableFuture<Image> requestImage(String adId, AdImageContainer.AdImageSize size) {
        Image image = loadCachedImage();

        if (image != null) {
            return CompletableFuture.completedFuture(image);
        } else {

            AdRequestBuilder builder = new AdRequestBuilder();
            builder.setAdId(adId).setSize(size.parameter());
            AdServices.AdRequestType type = AdServices.AdRequestType.NEXT_AD;

            return sendRequest(type, builder)
                        .thenApply(response -> fetchImage(type, response))
                        .whenComplete(Flags::logCompletion);
        }
    }

    private Image loadCachedImage() {
        BufferedImage image = null;

        AdCache cache = WelcomeScreen.getCache();
        boolean cacheAvailable = cache.isCacheAvailable();

        if (cacheAvailable) {
            return image;
        }

        // The cache file name doubles as a settings key; if that setting is not enabled, null is
        // returned.
        cacheAvailable = AppSettings.isEnabled(cache.getCacheFileName());

        if (cacheAvailable) {
            // No separator is inserted, so the cache directory string is expected to end with one.
            File cachedFile = new File(WelcomeScreen.getCacheDir() + cache.getCacheFileName());
            if (!cachedFile.exists()) {
                return null;
            }

            // The payload is loaded before the image is read, so a failed read returns null but
            // leaves payload set.
            payload = cache.loadPayload();

            try {
                image = ImageIO.read(cachedFile);
            } catch (Exception e) {
                logger.catching(e);
            }
        }

        return image;
    }

    private CompletableFuture<AdResponse> sendRequest(AdServices.AdRequestType type, AdRequestBuilder builder) {

        String url = builder.buildUrl(type);

        logger.info("AdManager: " + type + " request " + url);

        ServerUrl serverUrl = new ServerUrl(url);

        CompletableFuture<AdResponse> future = new CompletableFuture<>();
        try {
            // Everything below blocks the calling thread until the response is read.
            HttpURLConnection connection = serverUrl.openConnection();
            connection.setRequestMethod(type.requestMethod());

            // The header is sent only when an adId was given.
            if (builder.getAdId() != null) {
                connection.setRequestProperty(USERNAME_HEADER, builder.getAdId());
                logger.info("AdManager: sending request with header X-USERNAME");
            }

            connection.setRequestProperty(ACCEPT_HEADER, JSON_MEDIA_TYPE);
            connection.connect();

            int responseCode = connection.getResponseCode();

            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    logger.info("AdManager: " + type + " request is ok");
                    // Lines are joined with no separator, so line breaks in the body are dropped.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    String content = reader.lines().collect(Collectors.joining());
                    reader.close();
                    logger.info("AdManager: " + type + " receive raw response " + content);
                    future.complete(new AdResponse(content, responseCode));
                    return future;
                // A 404 counts as no ad available and yields an empty body.
                case HttpURLConnection.HTTP_NOT_FOUND:
                    logger.info("AdManager: " + type + " ad is not available");
                    future.complete(new AdResponse("", responseCode));
                    return future;
            }

            // Any other status falls through: an error is logged only when an error stream exists,
            // and the response keeps that status with an empty body.
            InputStream error = connection.getErrorStream();
            if (error != null) {
                logger.error("AdManager: " + type + " service " + responseCode);
            }
            future.complete(new AdResponse("", responseCode));
        } catch (Exception e) {
            logger.catching(e);
            // Connection and read failures look to callers the same as a 404.
            future.complete(new AdResponse("", 404));
        }

        return future;
    }

    private AdServices.AdImagePayload parsePayload(String json) {
        AdServices.AdImagePayload response = null;
        try {
            // An empty body and a JsonException both give a null payload.
            if (AppSettings.isEmpty(json)) {
                logger.info("AdManager: empty json response");
                return response;
            }
            response = JsonMapper.fromJson(json, AdServices.AdImagePayload.class);
        } catch (JsonException e) {
            logger.catching(e);
        }

        logger.info("AdsManager: parsed json object: \n" + response);

        return response;
    }

    private String buildCachePath(AdServices.AdImagePayload payload) {
        String imagePath = payload.getImagePath();
        // Keeps the part after the last slash: "/ads/img/banner.png" gives "banner.png", and a
        // path with no slash is kept whole, since lastIndexOf returns -1 and the substring starts
        // at 0.
        String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        return WelcomeScreen.getCacheDir() + imageName;
    }

    private Image fetchImage(AdServices.AdRequestType type, AdResponse response) {
        // Any status other than 200, including the 404 that stands for failures, yields a null
        // image so the panel falls back.
        if (response == null || response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            logger.error("AdsManager: get next image failed with status " + response.getStatusCode());
            return null;
        }

        // Overwrites the shared payload, so a failed parse clears the payload of an earlier ad.
        payload = parsePayload(response.getBody());
        if (payload == null) {
            return null;
        }
        String imagePath = buildCachePath(payload);
        BufferedImage image = null;

        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            // The URL is the request type's host followed by the image path, for example host plus
            // "/ads/img/banner.png".
            String url = type.getHost() + payload.getImagePath();
            try {
                URL imageUrl = new URL(url);
                image = ImageIO.read(imageUrl);
                // The image is read once for display and streamed again for the copy, which is
                // saved only if the cache directory exists; any failure is logged and leaves the
                // image as read so far.
                if (new File(WelcomeScreen.getCacheDir()).exists()) {
                    InputStream is = imageUrl.openStream();
                    Files.copy(is, Paths.get(imagePath));
                    is.close();
                }
            } catch (Exception e) {
                logger.catching(e);
            }
        } else {
            try {
                image = ImageIO.read(imageFile);
            } catch (Exception e) {
                logger.catching(e);
            }
        }

        return image;
    }


    /**
     * Uses a local payload, so the shared field and the ad currently shown are not changed.
     */
    private void cacheImageResponse(AdServices.AdRequestType type, AdResponse response) {

        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            logger.error("AdsManager: request image to put in cache failed " + response.getStatusCode());
            return;
        }

        AdServices.AdImagePayload payload = parsePayload(response.getBody());
        if (payload == null) {
            return;
        }
        String imagePath = buildCachePath(payload);

        logger.info("AdsManager: try to save image  in" + imagePath);

        File imageFile = new File(imagePath);

        // The payload is stored before the download, so the cache holds it even if saving the
        // image fails.
        WelcomeScreen.getCache().store(payload);

        if (!imageFile.exists()) {
            String url = type.getHost() + payload.getImagePath();
            try {
                URL imageUrl = new URL(url);
                if (new File(WelcomeScreen.getCacheDir()).exists()) {
                    InputStream is = imageUrl.openStream();
                    Files.copy(is, Paths.get(imagePath));
                    is.close();
                    logger.info("AdsManager: saved ads image " + imagePath);
                }
            } catch (Exception e) {
                logger.catching(e);
            }
        }
    }
}
