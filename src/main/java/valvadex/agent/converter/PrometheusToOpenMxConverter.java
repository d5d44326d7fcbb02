/*
 * Turns Prometheus text exposition into OpenMx records plus per-metric help entries. convert walks
 * the text line by line: # HELP lines create a help entry keyed by metric name, # TYPE lines add a
 * type only to an entry whose HELP came earlier, and every other non-blank line goes to
 * parseRecordLine, whose result is kept when it passes the optional whitelist. parseRecordLine
 * splits a line into name, labels and value and stamps the record with the current time instead of
 * any time in the line.
 */
package valvadex.agent.converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valvadex.agent.Logger;
import valvadex.agent.model.ConversionResult;
import valvadex.lang.pack.open.Label;
import valvadex.lang.pack.open.OpenMx;
import valvadex.lang.pack.open.OpenMxHelp;

public class PrometheusToOpenMxConverter {

    private static final String HELP_TEXT = "# HELP";
    private static final String TYPE_TEXT = "# TYPE";

    public static ConversionResult convert(String prometheusData, List<String> whitelist) {
        List<OpenMx> openMxList = new ArrayList<>();
        Map<String, OpenMxHelp> helpMap = new HashMap<>();

        // Accepts both \n and \r\n line endings.
        String[] lines = prometheusData.split("\\r?\\n");
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty()) {

            } else if (line.startsWith(HELP_TEXT)) {
                String content = line.substring(HELP_TEXT.length()).trim();

                // For "# HELP http_requests_total Total requests", metricName is
                // http_requests_total and helpText is Total requests; a HELP line with only a name
                // has no space and is dropped.
                int firstSpace = content.indexOf(' ');
                if (firstSpace >= 0) {
                    String metricName = content.substring(0, firstSpace);
                    String helpText = content.substring(firstSpace + 1).trim();
                    OpenMxHelp omh = new OpenMxHelp(metricName);
                    omh.put("help", helpText);
                    // A later HELP for the same name replaces the earlier entry, losing any type
                    // already set on it.
                    helpMap.put(metricName, omh);
                }
            } else if (line.startsWith(TYPE_TEXT)) {

                String content = line.substring(TYPE_TEXT.length()).trim();
                int firstSpace = content.indexOf(' ');
                if (firstSpace >= 0) {
                    String metricName = content.substring(0, firstSpace);
                    String typeText = content.substring(firstSpace + 1).trim();

                    OpenMxHelp omh = helpMap.get(metricName);
                    // A TYPE seen before its HELP is discarded because there is no entry yet to
                    // attach it to.
                    if (omh != null) {
                        omh.put("type", typeText);
                    }
                }
            } else {
                // 코멘트 및 일반 레코드 라인 처리
                OpenMx om = parseRecordLine(line);
                // Ordinary comment lines also arrive here: "# note" gives name # and value note,
                // which fails to parse, so null comes back and nothing is added.
                if (om != null) {
                    // A null or empty whitelist keeps every record; otherwise only exact names
                    // match, so each suffixed name such as x_bucket must be listed itself.
                    if (whitelist != null && !whitelist.isEmpty()) {
                        if (whitelist.contains(om.metric)) {
                            openMxList.add(om);
                        }
                    } else {
                        openMxList.add(om);
                    }

                }
            }
        }

        List<OpenMxHelp> helpList = new ArrayList<>(helpMap.values());
        return new ConversionResult(openMxList, helpList);
    }

    public static OpenMx parseRecordLine(String line) {
        long timestamp = System.currentTimeMillis();
        String metricName;
        List<Label> labels = new ArrayList<>();
        double value;

        // 1. 메트릭 이름과 라벨 파싱
        int braceIndex = line.indexOf("{");
        if (braceIndex != -1) {
            metricName = line.substring(0, braceIndex).trim();
            // The closing brace is searched only after the opening one, and a line without it is
            // rejected.
            int endBrace = line.indexOf("}", braceIndex);
            if (endBrace == -1) return null;

            String labelContent = line.substring(braceIndex + 1, endBrace);
            if (!labelContent.isEmpty()) {
                String[] labelPairs = labelContent.split(",");
                for (String pair : labelPairs) {
                    // key="value" 구조로 가정
                    String[] kv = pair.split("=", 2);
                    // Pairs without an = are skipped.
                    if (kv.length == 2) {
                        String key = kv[0].trim();
                        String val = kv[1].trim();
                        // 따옴표 제거
                        if (val.startsWith("\"") && val.endsWith("\"") && val.length() >= 2) {
                            // Quotes are stripped only when present at both ends: method="GET"
                            // gives GET, method=GET stays GET.
                            val = val.substring(1, val.length() - 1);
                        }
                        labels.add(new Label(key, val));
                    }
                }
            }

            // Everything after the brace is the value, e.g. {code="200"} 1027 gives 1027.
            String rest = line.substring(endBrace + 1).trim();
            // +Inf and -Inf are matched first because Double.parseDouble accepts Infinity but not
            // Inf.
            if (rest.equals("+Inf")) {
                value = Double.POSITIVE_INFINITY;
            } else if (rest.equals("-Inf")) {
                value = Double.NEGATIVE_INFINITY;
            } else {
                try {
                    value = Double.parseDouble(rest);
                } catch (NumberFormatException e) {
                    Logger.println("Parse error for metric " + metricName + " value: " + rest);
                    return null;
                }
            }

        } else {
            // Without labels the name ends at the first space: "up 1" gives name up and value 1.
            int spaceIndex = line.indexOf(" ");
            if (spaceIndex == -1) return null;
            metricName = line.substring(0, spaceIndex).trim();
            String valStr = line.substring(spaceIndex + 1).trim();
            if (valStr.equals("+Inf")) {
                value = Double.POSITIVE_INFINITY;
            } else if (valStr.equals("-Inf")) {
                value = Double.NEGATIVE_INFINITY;
            } else {
                try {
                    value = Double.parseDouble(valStr);
                } catch (NumberFormatException e) {
                    Logger.println("Parse error for metric " + metricName + " value: " + valStr);
                    return null;
                }
            }
        }

        // OpenMx 객체 생성 후 라벨 추가
        OpenMx om = new OpenMx(metricName, timestamp, value);
        // Labels are added in the order they appeared in the braces.
        for (Label l : labels) {
            om.addLabel(l.key, l.value);
        }
        return om;
    }
}
