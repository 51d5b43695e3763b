/*
 * Turns the text output of a ping command into a JSON object with the host, reachability,
 * per-reply times, packet loss and round-trip statistics. parse splits the text into lines and
 * walks a small state machine. The first line is the header, and the following lines are replies
 * until one contains "---". The next line carries packet loss, and every later line is read as the
 * statistics line. Each step fills a shared PingParserInfo, which parseJSON then copies into the
 * result. Empty input skips parsing and sets the fields to "unknown".
 */
package vng.com.gtsdk.core.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.core.model.PingParserInfo;

public class PingParser {

    private enum State {
        HEADER,
        BODY,
        FOOTER,
        END,
    }
    
    public static JSONObject parse(String source) {
        PingParserInfo info = new PingParserInfo();
        info.output = source;

        if (!TextUtils.isEmpty(source)) {
            String[] lines = source.split("\n");
            PingParser.State state = PingParser.State.HEADER;
            for (int i = 0; i < lines.length; i += 1) {
                if (state == PingParser.State.HEADER) {
                    String line = lines[i];
                    processHeader(info, line);
                    state = PingParser.State.BODY;
                } else if (state == PingParser.State.BODY) {
                    String line = lines[i];
                    processBody(info, line);

                    // The "---" line is first passed to processBody and then moves the parser on
                    // to the footer.
                    if (line.contains("---")) {
                        state = PingParser.State.FOOTER;
                    }
                } else if (state == PingParser.State.FOOTER) {
                    String line = lines[i];
                    processFooter(info, line);
                    state = PingParser.State.END;
                } else if (state == PingParser.State.END) {
                    String line = lines[i];
                    // Each remaining line overwrites min, avg, max and stddev, so the last line
                    // wins.
                    processEnd(info, line);
                }
            }
        }
        else {
            info.host = "unknown";
            info.alive = false;
            info.time = "unknown";

            info.min = "unknown";
            info.max = "unknown";
            info.avg = "unknown";
            info.stddev = "unknown";
            info.packetLoss = "unknown";
        }
        return parseJSON(info);
    }

    /**
     * JSONObject.put with a null value removes the key, so any field left null is absent from the
     * output.
     */
    private static JSONObject parseJSON(PingParserInfo info) {
        JSONObject output = new JSONObject();
        try {
            output.put("host", info.host);
            output.put("alive", info.alive);
            output.put("output", info.output);
            output.put("time", info.time);

            JSONArray arr = new JSONArray();
            for (int i = 0; i < info.times.size(); i ++) {
                arr.put(info.times.get(i));
            }
            output.put("times", arr);
            output.put("min", info.min);
            output.put("max", info.max);
            output.put("avg", info.avg);
            output.put("stddev", info.stddev);
            output.put("packetLoss", info.packetLoss);
            output.put("numeric_host", info.numbericHost);
        }
        catch (JSONException e) { e.printStackTrace(); }

        return output;
    }

    private static void processHeader(PingParserInfo info, String line) {
        String[] elements = line.split(" ");
        // elements[0] = 'PING'
        // elements[1] = host name
        // elements[2] = numeric host in parentheses
        // elements[3] = '56(84)'
        // elements[4] = 'bytes'
        // elements[5] = 'of'
        // elements[6] = 'data.'

        info.host = elements[1];
        // Drops the first and last characters, the parentheses, so "(x)" gives "x". A header with
        // fewer than three space-separated parts makes the array access throw.
        info.numbericHost = elements[2].substring(1, elements[2].length() - 1);
    }

    private static void processBody(PingParserInfo info, String line) {
        String time;
        // Takes the first number followed by "ms", e.g. "time=12.3 ms" gives "12.3". Lines without
        // such a number add nothing.
        Pattern pattern = Pattern.compile("([0-9.]+)[ ]*ms");
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            time = matcher.group(1);
            info.times.add(time);
        }

        // alive and time are recomputed on every body line. Once any reply has been seen, time is
        // always the first reply's value.
        if (info.times.size() > 0) {
            info.alive = true;
        }
        else {
            info.alive = false;
        }

        if (info.alive) {
            info.time = info.times.get(0);
        }
    }

    private static void processFooter(PingParserInfo info, String line) {
        // The number must follow a space: "4 received, 25% packet loss" gives "25".
        Pattern pattern = Pattern.compile(" ([\\d.]+)%");
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            info.packetLoss = matcher.group(1);
        }
    }

    private static void processEnd(PingParserInfo info, String line) {
        ArrayList<String> items = new ArrayList<>();
        // Collects every number on the line from left to right by cutting the line after each
        // match. Example: "rtt min/avg/max/mdev = 11.1/12.3/14.2/1.0 ms" gives 11.1, 12.3, 14.2
        // and 1.0.
        while (true) {
            String item = null;
            Pattern pattern = Pattern.compile("([0-9.]+)");
            Matcher matcher = pattern.matcher(line);
            if (matcher.find()) {
                item = matcher.group(1);
                line = line.substring(line.indexOf(item)+item.length());
                items.add(item);
            }
            else {
                break;
            }
        }

        // Relies on the min/avg/max/deviation order of that line and on at least four numbers
        // being present; with fewer, get throws IndexOutOfBoundsException.
        info.min = items.get(0);
        info.avg = items.get(1);
        info.max = items.get(2);
        info.stddev = items.get(3);
    }
}
