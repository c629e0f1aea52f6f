package obtator.trader.common.url;

import obtator.iserver.ServerContext;
import obtator.jutils.AppSettings;

final class MiscUrlConnectTask implements Runnable {
	final Runnable task;

	MiscUrlConnectTask(Runnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		int mode = UrlSource.getDownloadMode();
		// Resets first. A null task does nothing else. Otherwise the task runs inline when
		// ServerContext allows, and in mode zero it is also passed on to AppSettings.invokeLater.
		MiscUrls.resetConnection();
		if (this.task != null) {
			if (ServerContext.getInstance().isActive()) {
				this.task.run();
				if (mode != 0) return;
			}
			AppSettings.invokeLater(this.task);
		}
	}
}
