/*
 * Turns each log event into one string and hands it to the callback. When LogConfig's shared
 * settings array is non-null or no layout is set, the raw message text is used. Otherwise the
 * event is rendered through the layout, so the text also carries the pattern's date, level, thread
 * and throwable.
 */
package obtator.jutils.logging.config;

import java.io.Serializable;
import java.nio.charset.Charset;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.StringLayout;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

import obtator.jutils.AppSettings;

/**
 * Passes each formatted log message to a {@link LogCallback}.
 */
public class CallbackAppender extends AbstractAppender {
	
	private final LogCallback callback;
	
	public CallbackAppender(String name, Filter filter,
			Layout<? extends Serializable> layout, boolean ignoreExceptions,
			LogCallback callback) {
		super(name, filter, layout, ignoreExceptions, Property.EMPTY_ARRAY);
		this.callback = callback;
	}
	
	@Override
	public void append(LogEvent event) {		
		Layout<? extends Serializable> layout = getLayout();
		AppSettings[] settings = LogConfig.getSettings();
		String msgWithStackTrace;
		if (settings != null || layout == null) {			
			msgWithStackTrace = event.getMessage().toString();
		} else {
			Charset charset;
			// A StringLayout supplies its own charset for decoding the rendered bytes. Any other
			// layout is decoded with the JVM default charset.
			if (settings != null || layout instanceof StringLayout) {
				charset = ((StringLayout) layout).getCharset();
				if (settings != null) {
					charset = Charset.defaultCharset();
				}
			} else {
				charset = Charset.defaultCharset();
			}
			msgWithStackTrace =new String(layout.toByteArray(event), charset);
			if (settings != null) {
				msgWithStackTrace = event.getMessage().toString();
			}
		}
		
		// The callback runs on the logging thread for every event that passes the appender, so a
		// slow callback slows logging.
		callback.onLog(msgWithStackTrace);
	}

}
