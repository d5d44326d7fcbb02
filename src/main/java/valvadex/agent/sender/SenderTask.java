/*
 * Drains PROCESSED_QUEUE in an endless loop and ships each ConversionResult through
 * DataPackSender, sending help records before metric records. Each list is cut into chunks of at
 * most CHUNK_SIZE records, and each chunk is wrapped in its own pack stamped with the current
 * time. In debug mode the first ten records of each list are printed before sending, and an
 * interrupt ends the loop.
 */
package valvadex.agent.sender;

import java.util.List;

import valvadex.agent.Configure;
import valvadex.agent.Logger;
import valvadex.agent.data.DataPackSender;
import valvadex.agent.model.ConversionResult;
import valvadex.agent.scraper.ScraperManager;
import valvadex.lang.pack.open.Label;
import valvadex.lang.pack.open.OpenMx;
import valvadex.lang.pack.open.OpenMxHelp;
import valvadex.lang.pack.open.OpenMxHelpPack;
import valvadex.lang.pack.open.OpenMxPack;
import valvadex.lang.value.MapValue;
import valvadex.util.DateUtil;

public class SenderTask implements Runnable {

	private static final int CHUNK_SIZE = 1000;

	public SenderTask() {}

	@Override
	public void run() {
		try {
			while (true) {
				// Take processed result
				ConversionResult result = ScraperManager.PROCESSED_QUEUE.take();

				// Send OpenMxHelp
				List<OpenMxHelp> openMxHelpList = result.getOpenMxHelpList();
				if (openMxHelpList != null && !openMxHelpList.isEmpty()) {

					if (Configure.getInstance().debug) {
						// Math.min caps the view at the list size, so lists shorter than ten are
						// printed whole. subList returns a view, so nothing is copied.
						List<OpenMxHelp> testOpenMxHelpList = openMxHelpList.subList(0, Math.min(10, openMxHelpList.size()));
						for (OpenMxHelp testOpenMxHelp : testOpenMxHelpList) {
							Logger.green("testOpenMxHelp//metric=" + testOpenMxHelp.metric + ", property=" + testOpenMxHelp.property.toString());
						}
					}
					sendHelp(openMxHelpList);
				}

				// Send OpenMx
				List<OpenMx> openMxList = result.getOpenMxList();
				if (openMxList != null && !openMxList.isEmpty()) {

					if (Configure.getInstance().debug) {
						List<OpenMx> testopenMxList = openMxList.subList(0, Math.min(10, openMxList.size()));
						for (OpenMx testOpenMx : testopenMxList) {
							MapValue mapValue = new MapValue();
							// The labels are gathered into a MapValue so they print as a single
							// key/value map.
							for (Label label : testOpenMx.label) {
								mapValue.put(label.key, label.value);
							}
							Logger.green("testOpenMx//metric=" + testOpenMx.metric + "//mapValue=" + mapValue);
						}
					}
					sendMetrics(openMxList);
				}
			}
		} catch (InterruptedException e) {
			Logger.println("SenderTask interrupted: " + e.getMessage());
			Thread.currentThread().interrupt();
		}
	}

	private void sendMetrics(List<OpenMx> metrics) {
		int total = metrics.size();
		// Example: 2,500 records give the chunks [0,1000), [1000,2000) and [2000,2500); Math.min
		// keeps the last end within bounds. Each chunk is a subList view of the incoming list.
		for (int i = 0; i < total; i += CHUNK_SIZE) {
			int end = Math.min(total, i + CHUNK_SIZE);
			List<OpenMx> chunk = metrics.subList(i, end);
			OpenMxPack pack = new OpenMxPack();
			pack.time = DateUtil.now();
			pack.setRecords(chunk);
			DataPackSender.send(pack, true);
		}
	}

	/**
	 * Uses the same chunking as sendMetrics, applied to help records.
	 */
	private void sendHelp(List<OpenMxHelp> helpList) {
		int total = helpList.size();
		for (int i = 0; i < total; i += CHUNK_SIZE) {
			int end = Math.min(total, i + CHUNK_SIZE);
			List<OpenMxHelp> chunk = helpList.subList(i, end);
			OpenMxHelpPack helpPack = new OpenMxHelpPack();
			helpPack.time = DateUtil.now();
			helpPack.setRecords(chunk);
			DataPackSender.send(helpPack, true);
		}
	}
}
