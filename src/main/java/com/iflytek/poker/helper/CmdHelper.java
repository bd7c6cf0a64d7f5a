/*
 * Helpers over lists of Option commands. Each filter returns a new list holding the same Option
 * objects in the same order, and getFirstMatch picks the head of a list.
 */
package com.iflytek.poker.helper;

import com.iflytek.poker.model.Option;

import java.util.ArrayList;
import java.util.List;

public class CmdHelper {
    public static List<Option> filterPoker(List<Option> cmds, String leftpokercmd) {
        List<Option> response = new ArrayList<>();
        for (Option cmd : cmds) {
            response.add(cmd);
        }
        return response;
    }

    public static List<Option> filterAllPoker(List<Option> cmds) {
        List<Option> response = new ArrayList<>();
        for (Option cmd : cmds) {
            response.add(cmd);
        }
        return response;
    }

    public static List<Option> filterControl(List<Option> cmds, List<String> canpasscmds) {
        List<Option> response = new ArrayList<>();
        for (Option cmd : cmds) {
            String service = cmd.getService();
            response.add(cmd);
        }
        return response;
    }

    public static Option getFirstMatch(List<Option> cmds) {
        // Returns null for a null or empty list, so callers must check the result before using it.
        if (null != cmds && cmds.size() > 0) {
            return cmds.get(0);
        }
        return null;
    }
}
