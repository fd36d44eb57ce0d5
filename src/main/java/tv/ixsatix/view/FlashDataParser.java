package tv.ixsatix.view;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Animation data of FlashView and its event types. One file assets/<dir>/<name>.json holds
 * {"frameDuration": ms, "shape": "oval"|"rect", "anims": {"<animName>": [frame, ...]}}, a frame
 * being {"color": "#RRGGBB", "x", "y", "w", "h"} with the shape's bounds as fractions of the view.
 */
public class FlashDataParser {

    public enum FlashViewEvent {
        ONELOOPEND
    }

    public static class FlashViewEventData {
    }

    public interface IFlashViewEventCallback {
        void onEvent(FlashViewEvent e, FlashViewEventData data);
    }

    /** One frame: a single solid shape. */
    public static class Frame {
        public int color;
        public float x, y, w, h;
    }

    public final int frameDuration;
    public final boolean oval;
    private final Map<String, List<Frame>> mAnims = new HashMap<String, List<Frame>>();

    public FlashDataParser(Context context, String name, String dir) throws IOException, JSONException {
        InputStream in = context.getAssets().open(dir + "/" + name + ".json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        JSONObject root = new JSONObject(out.toString("UTF-8"));
        frameDuration = root.getInt("frameDuration");
        oval = "oval".equals(root.optString("shape"));
        JSONObject anims = root.getJSONObject("anims");
        JSONArray names = anims.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            JSONArray array = anims.getJSONArray(names.getString(i));
            List<Frame> frames = new ArrayList<Frame>();
            for (int j = 0; j < array.length(); j++) {
                JSONObject o = array.getJSONObject(j);
                Frame frame = new Frame();
                frame.color = Color.parseColor(o.getString("color"));
                frame.x = (float) o.getDouble("x");
                frame.y = (float) o.getDouble("y");
                frame.w = (float) o.getDouble("w");
                frame.h = (float) o.getDouble("h");
                frames.add(frame);
            }
            mAnims.put(names.getString(i), frames);
        }
    }

    /** The frames of animName, or null when the file has no such animation. */
    public List<Frame> getFrames(String animName) {
        return mAnims.get(animName);
    }
}
