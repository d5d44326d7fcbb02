/*
 * Runs one daemon thread that takes packs from a queue of capacity 100 and answers configuration
 * requests. Callers get the thread through getInstance, which creates and starts it on first use,
 * and hand it packs with add; run takes each pack in turn and passes it to process, which routes
 * parameter packs to handle by id. Handle either reads the agent configuration or rewrites the
 * property file, and in both cases sends the pack back as a response.
 */
package valvadex.agent.control;

import java.util.ArrayList;
import java.util.List;

import valvadex.agent.Configure;
import valvadex.agent.Logger;
import valvadex.agent.data.DataPackSender;
import valvadex.agent.util.ThreadNameUtil;
import valvadex.lang.conf.ConfigMake;
import valvadex.lang.pack.Pack;
import valvadex.lang.pack.ParamPack;
import valvadex.lang.value.MapValue;
import valvadex.util.RequestQueue;
import valvadex.util.StringEnumer;
import valvadex.util.StringUtil;

public class ControlHandler extends Thread {

	private static ControlHandler instance;

	/**
	 * Synchronized so that concurrent first calls create and start only one thread.
	 */
	public static final synchronized ControlHandler getInstance() {
		if (instance == null) {
			instance = new ControlHandler();
			instance.setDaemon(true);
			ThreadNameUtil.valvadex(instance);
			instance.start();
		}
		return instance;
	}

	public void add(Pack p) {
		queue.put(p);
	}

	private RequestQueue<Pack> queue = new RequestQueue<Pack>(100);

	@Override
	public void run() {
		while (true) {
			Pack p = queue.get();
			try {
				process(p);
			} catch (Throwable t) {
				Logger.println("A220", 10, t);
			}
		}
	}

	private void process(Pack p) {
		switch (p.getPackType()) {
		// parameter pack
		case ParamPack.TYPE: {
			handle((ParamPack) p);
			break;
		}
		default:
			Logger.println("A221", 10, p);
		}
	}

	Configure conf = Configure.getInstance();

	private void handle(ParamPack p) {
		switch (p.id) {

		// read the agent configuration
		case 4:
			MapValue m = CmdConfig.readConfig();
			p.setMapValue(m);
			DataPackSender.sendResponseHide(p.reponse());
			break;
		// update the agent configuration; empty values remove the key
		case 14:
			try {
				MapValue map = (MapValue) p.get("config");
				if (map != null) {
					List<String> removes = new ArrayList<String>();
					List<String> keys = new ArrayList<String>();
					List<String> values = new ArrayList<String>();
					StringEnumer en = map.keys();
					while (en.hasMoreElements()) {
						String key = en.nextString();
						String value = map.getText(key);
						if (StringUtil.isEmpty(value)) {
							removes.add(key);
						} else {
							keys.add(key);
							values.add(value);
						}
					}
					// Changed keys and their values travel as parallel lists matched by index, and
					// removals are passed separately.
					ConfigMake.reset(conf.getPropertyFile(), keys, values, removes);
				}
				// The file is reloaded after the write, even when no config map arrived, so a
				// successful reply carries what the file now holds.
				map = ConfigMake.load(conf.getPropertyFile());
				p.put("config", map);
			} catch (Throwable t) {
				// On failure only the message is stored under error, and the response below is
				// still sent.
				p.put("error", t.getMessage());
			}
			DataPackSender.sendResponseHide(p.reponse());
			break;
		// Other ids are dropped with no response.
		default:
		}
	}

}
