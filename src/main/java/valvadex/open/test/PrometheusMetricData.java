/*
 * Holds static sample data for PromaX. METRIC_DATA has rows of a name, an optional key=value label
 * array and a base number, and two maps give each metric name a help text and a type string.
 * PromaX turns every row into an OpenMx and, on help rounds, looks up both maps by the row's name.
 * The name is therefore the join key between the array and the maps.
 */
package valvadex.open.test;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members, and PromaX iterates the array and reads the maps directly.
 */
public class PrometheusMetricData {

	/**
	 * 메트릭 데이터: 첫 번째는 항상 메트릭 이름(String), 그다음은 가변적으로 레이블(String[]) 또는 없음(null), 마지막은 메트릭 값(Object)
	 */
	public static final Object[][] METRIC_DATA = {
			{ "http_requests_total", null, 1523 },
			{ "http_requests_duration_seconds", null, 0.234 },
			{ "http_requests_in_progress", null, 37 },
			{ "http_requests_failed_total", null, 145 },
			{ "http_requests_success_total", null, 1378 },
			{ "cpu_usage_seconds_total", null, 78456 },
			{ "cpu_load_average_1m", null, 2.5 },
			{ "cpu_load_average_5m", null, 1.8 },
			{ "cpu_load_average_15m", null, 1.2 },
			{ "cpu_temperature_celsius", null, 55.3 },
			{ "memory_usage_bytes", null, 104857600 },
			{ "memory_free_bytes", null, 524288000 },
			{ "memory_available_bytes", null, 314572800 },
			{ "memory_swap_used_bytes", null, 20971520 },
			{ "memory_page_faults_total", null, 845321 },
			{ "disk_read_bytes_total", null, 5832145 },
			{ "disk_write_bytes_total", null, 4123654 },
			{ "disk_reads_completed_total", null, 14578 },
			{ "disk_writes_completed_total", null, 13854 },
			{ "network_transmit_bytes_total", null, 248930124 },
			{ "network_receive_bytes_total", null, 175435678 },
			{ "network_transmit_packets_total", null, 78932 },
			{ "network_receive_packets_total", null, 65421 },
			{ "process_cpu_seconds_total", null, 9854 },
			{ "process_memory_usage_bytes", null, 786432000 },
			{ "process_open_fds", null, 231 },
			{ "process_max_fds", null, 1024 },
			{ "process_threads_total", null, 34 },
			{ "database_queries_total", null, 56412 },
			{ "database_queries_duration_seconds", null, 0.056 },
			{ "database_queries_failed_total", null, 452 },
			{ "database_rows_read_total", null, 35621 },
			{ "database_rows_written_total", null, 19876 },
			{ "kafka_messages_in_total", null, 152000 },
			{ "kafka_messages_out_total", null, 145789 },
			{ "kafka_producer_records_total", null, 58746 },
			{ "kafka_consumer_lag_seconds", null, 3.2 },
			{ "redis_commands_processed_total", null, 12345678 },
			{ "redis_connections_active", null, 487 },
			{ "redis_memory_used_bytes", null, 167772160 },
			{ "redis_evicted_keys_total", null, 287 },
			{ "redis_hit_ratio", null, 0.89 },
			{ "redis_misses_total", null, 4521 },
			{ "jvm_memory_used_bytes", null, 786432000 },
			{ "jvm_memory_max_bytes", null, 2147483648L },
			{ "jvm_gc_collection_seconds_total", null, 120.3 },
			{ "jvm_threads_live", null, 145 },
			{ "jvm_threads_peak", null, 189 },
			{ "jvm_classes_loaded", null, 45210 },
			{ "jvm_classes_unloaded_total", null, 3241 },
			{ "jvm_uptime_seconds", null, 172800 },
			{ "http_request_size_bytes", null, 1783 },
			{ "http_response_size_bytes", null, 3456 },

			// Labeled metrics
			{ "http_requests_total", new String[] { "method=GET" }, 1023 },
			{ "http_requests_total", new String[] { "method=POST" }, 234 },
			{ "http_requests_failed_total", new String[] { "method=DELETE" }, 54 },
			{ "cpu_usage_seconds_total", new String[] { "core=0" }, 43212 },
			{ "cpu_load_average_1m", new String[] { "region=us-east" }, 3.4 },
			{ "memory_usage_bytes", new String[] { "host=server1" }, 509715200 },
			{ "memory_free_bytes", new String[] { "host=server2" }, 612345678 },
			{ "disk_read_bytes_total", new String[] { "device=sda" }, 3214587 },
			{ "disk_write_bytes_total", new String[] { "device=sdb" }, 8976543 },
			{ "network_transmit_bytes_total", new String[] { "interface=eth0" }, 112000000 },
			{ "network_receive_bytes_total", new String[] { "interface=eth1" }, 65432100 },
			{ "process_cpu_seconds_total", new String[] { "pid=1245" }, 5321 },
			{ "process_memory_usage_bytes", new String[] { "app=nginx" }, 298765432 },
			{ "database_queries_total", new String[] { "db=production" }, 21034 },
			{ "database_queries_total", new String[] { "db=staging" }, 8754 },
			{ "kafka_messages_in_total", new String[] { "topic=events" }, 72000 },
			{ "kafka_messages_out_total", new String[] { "topic=logs" }, 61500 },
			{ "redis_commands_processed_total", new String[] { "instance=cache1" }, 653214 },
			{ "redis_memory_used_bytes", new String[] { "instance=cache2" }, 198765432 },
			{ "jvm_memory_used_bytes", new String[] { "area=heap" }, 456123987 },
			{ "jvm_memory_max_bytes", new String[] { "area=non-heap" }, 987654321 },
			{ "jvm_gc_collection_seconds_total", new String[] { "collector=G1GC" }, 145.7 },
			{ "jvm_threads_live", new String[] { "type=daemon" }, 98 },
			{ "jvm_classes_loaded", new String[] { "app=myApp" }, 32145 },
			{ "jvm_uptime_seconds", new String[] { "host=server3" }, 275400 },
			{ "http_request_size_bytes", new String[] { "api=/login" }, 2093 },
			{ "http_response_size_bytes", new String[] { "api=/user/info" }, 4872 },
			{ "disk_inodes_total", new String[] { "filesystem=ext4" }, 3456789 },
			{ "disk_inodes_free", new String[] { "filesystem=xfs" }, 2765432 },

			// Multi-labeled metrics
			{ "http_requests_total", new String[] { "method=GET", "status=200" }, 982 },
			{ "http_requests_total", new String[] { "method=POST", "status=500" }, 45 },
			{ "cpu_usage_seconds_total", new String[] { "core=1", "node=node1" }, 65478 },
			{ "memory_usage_bytes", new String[] { "host=server2", "region=us-east" }, 312457600 },
			{ "disk_read_bytes_total", new String[] { "device=sdb", "mount=/data" }, 9876543 },
			{ "network_transmit_bytes_total", new String[] { "interface=eth1", "speed=1Gbps" }, 187654321 },
			{ "process_cpu_seconds_total", new String[] { "pid=2378", "app=nginx" }, 7421 },
			{ "jvm_memory_used_bytes", new String[] { "area=non-heap", "pool=Metaspace" }, 298765432 },
			{ "database_queries_total", new String[] { "db=staging", "type=select" }, 19283 },
			{ "kafka_messages_in_total", new String[] { "topic=logs", "partition=3" }, 15423 } };

	/**
	 * Keyed by metric name. Every distinct name used in METRIC_DATA has an entry, 55 in all,
	 * including disk_inodes_total and disk_inodes_free, which appear only with labels. So PromaX
	 * gets no null help for the shown data.
	 */
	public static final Map<String, String> METRIC_HELP = new HashMap<>();
	/**
	 * Has the same keys as METRIC_HELP and is filled in pairs in the static block below. A name
	 * added to METRIC_DATA without a matching put here would make PromaX put a null type into its
	 * help item.
	 */
	public static final Map<String, String> METRIC_TYPE = new HashMap<>();

	static {
		// One help and type pair serves every row of this name. http_requests_total has five rows:
		// unlabeled 1523, GET 1023, POST 234, GET with 200 at 982 and POST with 500 at 45. PromaX
		// builds a help item per row, not per name, so this text goes out five times each help
		// round.
		METRIC_HELP.put("http_requests_total", "Total number of HTTP requests.");
		METRIC_TYPE.put("http_requests_total", "counter");

		// Typed histogram, but its row holds a single number, 0.234. PromaX adds the long from
		// delta.add to it, so the fractional .234 is kept while the whole part changes.
		METRIC_HELP.put("http_requests_duration_seconds", "Duration of HTTP requests in seconds.");
		METRIC_TYPE.put("http_requests_duration_seconds", "histogram");

		METRIC_HELP.put("http_requests_in_progress", "Number of currently active HTTP requests.");
		METRIC_TYPE.put("http_requests_in_progress", "gauge");

		// Two rows share this entry: 145 unlabeled and 54 with method=DELETE.
		METRIC_HELP.put("http_requests_failed_total", "Total number of failed HTTP requests.");
		METRIC_TYPE.put("http_requests_failed_total", "counter");

		METRIC_HELP.put("http_requests_success_total", "Total number of successful HTTP requests.");
		METRIC_TYPE.put("http_requests_success_total", "counter");

		// Three rows use this name, one with two labels (core=1 and node=node1 at 65478). All
		// three draw on one delta entry because delta is keyed by name alone.
		METRIC_HELP.put("cpu_usage_seconds_total", "Total CPU usage in seconds.");
		METRIC_TYPE.put("cpu_usage_seconds_total", "counter");

		// Only the 1m average also has a labeled row (region=us-east at 3.4). The 5m and 15m
		// averages below each have a single unlabeled row.
		METRIC_HELP.put("cpu_load_average_1m", "CPU load average over the last 1 minute.");
		METRIC_TYPE.put("cpu_load_average_1m", "gauge");

		METRIC_HELP.put("cpu_load_average_5m", "CPU load average over the last 5 minutes.");
		METRIC_TYPE.put("cpu_load_average_5m", "gauge");

		METRIC_HELP.put("cpu_load_average_15m", "CPU load average over the last 15 minutes.");
		METRIC_TYPE.put("cpu_load_average_15m", "gauge");

		METRIC_HELP.put("cpu_temperature_celsius", "Current CPU temperature in Celsius.");
		METRIC_TYPE.put("cpu_temperature_celsius", "gauge");

		// Covers three rows: 104857600 unlabeled, 509715200 for host=server1, and 312457600 for
		// host=server2 with region=us-east.
		METRIC_HELP.put("memory_usage_bytes", "Total memory usage in bytes.");
		METRIC_TYPE.put("memory_usage_bytes", "gauge");

		METRIC_HELP.put("memory_free_bytes", "Free memory in bytes.");
		METRIC_TYPE.put("memory_free_bytes", "gauge");

		METRIC_HELP.put("memory_available_bytes", "Available memory in bytes.");
		METRIC_TYPE.put("memory_available_bytes", "gauge");

		METRIC_HELP.put("memory_swap_used_bytes", "Used swap memory in bytes.");
		METRIC_TYPE.put("memory_swap_used_bytes", "gauge");

		METRIC_HELP.put("memory_page_faults_total", "Total number of memory page faults.");
		METRIC_TYPE.put("memory_page_faults_total", "counter");

		// Three rows: 5832145 unlabeled, 3214587 for device=sda, and 9876543 for device=sdb with
		// mount=/data.
		METRIC_HELP.put("disk_read_bytes_total", "Total number of bytes read from disk.");
		METRIC_TYPE.put("disk_read_bytes_total", "counter");

		METRIC_HELP.put("disk_write_bytes_total", "Total number of bytes written to disk.");
		METRIC_TYPE.put("disk_write_bytes_total", "counter");

		METRIC_HELP.put("disk_reads_completed_total", "Total number of disk reads completed.");
		METRIC_TYPE.put("disk_reads_completed_total", "counter");

		METRIC_HELP.put("disk_writes_completed_total", "Total number of disk writes completed.");
		METRIC_TYPE.put("disk_writes_completed_total", "counter");

		// This entry and the next have no unlabeled row in METRIC_DATA. Each appears once, labeled
		// filesystem=ext4 or filesystem=xfs, but still needs its entry here for the help lookup.
		METRIC_HELP.put("disk_inodes_total", "Total number of inodes on disk.");
		METRIC_TYPE.put("disk_inodes_total", "gauge");

		METRIC_HELP.put("disk_inodes_free", "Total number of free inodes on disk.");
		METRIC_TYPE.put("disk_inodes_free", "gauge");

		// Three rows: 248930124 unlabeled, 112000000 for interface=eth0, and 187654321 for
		// interface=eth1 with speed=1Gbps.
		METRIC_HELP.put("network_transmit_bytes_total", "Total bytes transmitted over the network.");
		METRIC_TYPE.put("network_transmit_bytes_total", "counter");

		METRIC_HELP.put("network_receive_bytes_total", "Total bytes received over the network.");
		METRIC_TYPE.put("network_receive_bytes_total", "counter");

		METRIC_HELP.put("network_transmit_packets_total", "Total network packets transmitted.");
		METRIC_TYPE.put("network_transmit_packets_total", "counter");

		METRIC_HELP.put("network_receive_packets_total", "Total network packets received.");
		METRIC_TYPE.put("network_receive_packets_total", "counter");

		// Three rows, with pids 1245 and 2378 as label values. The second also carries app=nginx,
		// a label pair that process_memory_usage_bytes also uses.
		METRIC_HELP.put("process_cpu_seconds_total", "Total CPU usage of the process in seconds.");
		METRIC_TYPE.put("process_cpu_seconds_total", "counter");

		METRIC_HELP.put("process_memory_usage_bytes", "Memory usage of the process in bytes.");
		METRIC_TYPE.put("process_memory_usage_bytes", "gauge");

		METRIC_HELP.put("process_open_fds", "Number of open file descriptors.");
		METRIC_TYPE.put("process_open_fds", "gauge");

		METRIC_HELP.put("process_max_fds", "Maximum number of file descriptors.");
		METRIC_TYPE.put("process_max_fds", "gauge");

		METRIC_HELP.put("process_threads_total", "Total number of threads.");
		METRIC_TYPE.put("process_threads_total", "gauge");

		// Four rows, the most of any name after http_requests_total: 56412 unlabeled,
		// db=production 21034, db=staging 8754, and db=staging with type=select 19283.
		METRIC_HELP.put("database_queries_total", "Total number of database queries executed.");
		METRIC_TYPE.put("database_queries_total", "counter");

		// Another histogram with one plain row (0.056), so its base also gets a whole-number delta
		// added.
		METRIC_HELP.put("database_queries_duration_seconds", "Total duration of database queries in seconds.");
		METRIC_TYPE.put("database_queries_duration_seconds", "histogram");

		METRIC_HELP.put("database_queries_failed_total", "Total number of failed database queries.");
		METRIC_TYPE.put("database_queries_failed_total", "counter");

		METRIC_HELP.put("database_rows_read_total", "Total number of rows read from the database.");
		METRIC_TYPE.put("database_rows_read_total", "counter");

		METRIC_HELP.put("database_rows_written_total", "Total number of rows written to the database.");
		METRIC_TYPE.put("database_rows_written_total", "counter");

		// Three rows: 152000 unlabeled, topic=events at 72000, and topic=logs with partition=3 at
		// 15423. kafka_messages_out_total below has two.
		METRIC_HELP.put("kafka_messages_in_total", "Total number of messages received by Kafka.");
		METRIC_TYPE.put("kafka_messages_in_total", "counter");

		METRIC_HELP.put("kafka_messages_out_total", "Total number of messages sent by Kafka.");
		METRIC_TYPE.put("kafka_messages_out_total", "counter");

		METRIC_HELP.put("kafka_producer_records_total", "Total number of records produced by Kafka.");
		METRIC_TYPE.put("kafka_producer_records_total", "counter");

		METRIC_HELP.put("kafka_consumer_lag_seconds", "Kafka consumer lag in seconds.");
		METRIC_TYPE.put("kafka_consumer_lag_seconds", "gauge");

		METRIC_HELP.put("redis_commands_processed_total", "Total number of Redis commands processed.");
		METRIC_TYPE.put("redis_commands_processed_total", "counter");

		METRIC_HELP.put("redis_connections_active", "Total number of active connections to the Redis server.");
		METRIC_TYPE.put("redis_connections_active", "gauge");

		METRIC_HELP.put("redis_memory_used_bytes", "Total memory used by Redis in bytes.");
		METRIC_TYPE.put("redis_memory_used_bytes", "gauge");

		METRIC_HELP.put("redis_evicted_keys_total", "Total number of evicted keys due to memory limitations.");
		METRIC_TYPE.put("redis_evicted_keys_total", "counter");

		// A gauge row with base 0.89. As with every row, PromaX adds the delta value before
		// sending, so a delta of 40 gives 40.89.
		METRIC_HELP.put("redis_hit_ratio", "Redis cache hit ratio.");
		METRIC_TYPE.put("redis_hit_ratio", "gauge");

		METRIC_HELP.put("redis_misses_total", "Total number of Redis cache misses.");
		METRIC_TYPE.put("redis_misses_total", "counter");

		// Three rows: 786432000 unlabeled, area=heap 456123987, and area=non-heap with
		// pool=Metaspace 298765432.
		METRIC_HELP.put("jvm_memory_used_bytes", "JVM memory usage in bytes.");
		METRIC_TYPE.put("jvm_memory_used_bytes", "gauge");

		// Its unlabeled base 2147483648 is a long literal in METRIC_DATA because it is one more
		// than Integer.MAX_VALUE. That row boxes to Long, while every other row boxes to Integer
		// or Double.
		METRIC_HELP.put("jvm_memory_max_bytes", "Maximum JVM memory in bytes.");
		METRIC_TYPE.put("jvm_memory_max_bytes", "gauge");

		// This counter's rows have fractional bases, 120.3 unlabeled and 145.7 for collector=G1GC.
		// They reach OpenMx through CastUtil.cdouble like the integer rows.
		METRIC_HELP.put("jvm_gc_collection_seconds_total", "Total time spent in JVM GC collections in seconds.");
		METRIC_TYPE.put("jvm_gc_collection_seconds_total", "counter");

		// jvm_threads_live has a daemon row (98) beside the plain 145. jvm_threads_peak, put
		// further down, has only its plain row of 189.
		METRIC_HELP.put("jvm_threads_live", "Number of live JVM threads.");
		METRIC_TYPE.put("jvm_threads_live", "gauge");

		METRIC_HELP.put("jvm_classes_loaded", "Total number of loaded JVM classes.");
		METRIC_TYPE.put("jvm_classes_loaded", "gauge");

		// From here on, the entries are not in METRIC_DATA order. Order does not matter because
		// the maps are only read by key.
		METRIC_HELP.put("jvm_uptime_seconds", "JVM uptime in seconds.");
		METRIC_TYPE.put("jvm_uptime_seconds", "counter");

		METRIC_HELP.put("jvm_threads_peak", "Peak number of threads used by the JVM.");
		METRIC_TYPE.put("jvm_threads_peak", "gauge");

		METRIC_HELP.put("jvm_classes_unloaded_total", "Total number of classes unloaded by the JVM.");
		METRIC_TYPE.put("jvm_classes_unloaded_total", "counter");

		// This entry and the last each cover an unlabeled row and one row labeled with an api
		// path: /login at 2093 and /user/info at 4872.
		METRIC_HELP.put("http_request_size_bytes", "Total size of HTTP request in bytes.");
		METRIC_TYPE.put("http_request_size_bytes", "histogram");

		METRIC_HELP.put("http_response_size_bytes", "Total size of HTTP response in bytes.");
		METRIC_TYPE.put("http_response_size_bytes", "histogram");
	}

}
