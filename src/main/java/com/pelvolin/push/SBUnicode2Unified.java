/*
 * Translates bracketed hex code tokens from one scheme into another through a fixed lookup table.
 * The constructor fills a HashMap once per instance. trans then looks a token up without regard to
 * case and returns either the mapped token or the input as given. PushMultiStyle builds one
 * instance per notifier and calls trans on each token its text conversion finds, so keys and
 * values both keep the "[u…]" bracket form that the conversion parses.
 */
package com.pelvolin.push;

import android.os.Build;

import java.util.HashMap;

public class SBUnicode2Unified {

    /**
     * Every key is lowercase: "[ue", three hex digits, then "]". Values are "[u", hex digits, then
     * "]". The map is written only during construction and read only by trans.
     */
    private HashMap<String, String> sb2UnifMap = new HashMap<String, String>();

    public SBUnicode2Unified() {
        // The table must be filled here, before any trans call, because trans reads nothing but
        // this map.
        init();
    }

    private void init() {
        sb2UnifMap.put("[ue011]", "[u270c]");
        sb2UnifMap.put("[ue00e]", "[u1f44d]");
        sb2UnifMap.put("[ue006]", "[u1f45a]");
        sb2UnifMap.put("[ue003]", "[u1f48b]");
        sb2UnifMap.put("[ue00d]", "[u1f44a]");
        // Key [ue00e] was already put above with this same value. HashMap.put replaces the entry,
        // so the mapping and the map's size stay unchanged.
        sb2UnifMap.put("[ue00e]", "[u1f44d]");
        sb2UnifMap.put("[ue022]", "[u2764]");
        sb2UnifMap.put("[ue03e]", "[u1f3b5]");
        sb2UnifMap.put("[ue04e]", "[u1f47c]");
        sb2UnifMap.put("[ue056]", "[u1f60b]");
        sb2UnifMap.put("[ue106]", "[u1f607]");
        sb2UnifMap.put("[ue107]", "[u1f61f]");
        sb2UnifMap.put("[ue111]", "[u1f48f]");
        sb2UnifMap.put("[ue115]", "[u1f3c3]");
        sb2UnifMap.put("[ue11d]", "[u1f525]");
        sb2UnifMap.put("[ue14c]", "[u1f4aa]");
        sb2UnifMap.put("[ue201]", "[u1f6b6]");
        sb2UnifMap.put("[ue230]", "[u1f448]");
        sb2UnifMap.put("[ue231]", "[u1f449]");
        sb2UnifMap.put("[ue253]", "[u1f481]");
        sb2UnifMap.put("[ue31d]", "[u1f485]");
        sb2UnifMap.put("[ue31e]", "[u1f486]");
        sb2UnifMap.put("[ue31f]", "[u1f487]");
        sb2UnifMap.put("[ue327]", "[u1f496]");
        sb2UnifMap.put("[ue328]", "[u1f497]");
        sb2UnifMap.put("[ue329]", "[u1f498]");
        sb2UnifMap.put("[ue32a]", "[u1f499]");
        sb2UnifMap.put("[ue32b]", "[u1f49a]");
        sb2UnifMap.put("[ue32c]", "[u1f49b]");
        sb2UnifMap.put("[ue32d]", "[u1f49c]");
        sb2UnifMap.put("[ue32e]", "[u2728]");
        sb2UnifMap.put("[ue330]", "[u1f4a8]");
        sb2UnifMap.put("[ue331]", "[u1f4a6]");
        sb2UnifMap.put("[ue335]", "[u1f31f]");
        sb2UnifMap.put("[ue337]", "[u2755]");
        sb2UnifMap.put("[ue405]", "[u1f625]");
        sb2UnifMap.put("[ue409]", "[u1f445]");
        sb2UnifMap.put("[ue414]", "[u263a]");
        sb2UnifMap.put("[ue415]", "[u1f616]");
        sb2UnifMap.put("[ue417]", "[u1f60d]");
        sb2UnifMap.put("[ue418]", "[u1f60c]");
        sb2UnifMap.put("[ue41c]", "[u1f444]");
        sb2UnifMap.put("[ue41f]", "[u1f44f]");
        sb2UnifMap.put("[ue420]", "[u1f44c]");
        sb2UnifMap.put("[ue422]", "[u1f450]");
        sb2UnifMap.put("[ue423]", "[u1f634]");
        sb2UnifMap.put("[ue424]", "[u1f635]");
        sb2UnifMap.put("[ue425]", "[u1f491]");
        sb2UnifMap.put("[ue426]", "[u1f636]");
        sb2UnifMap.put("[ue427]", "[u1f63b]");
        sb2UnifMap.put("[ue428]", "[u1f46b]");
        sb2UnifMap.put("[ue429]", "[u1f46f]");
        sb2UnifMap.put("[ue51c]", "[u1f478]");
        sb2UnifMap.put("[ue51f]", "[u1f483]");
        sb2UnifMap.put("[ue536]", "[u1f463]");
        sb2UnifMap.put("[ue030]", "[u1f338]");
        sb2UnifMap.put("[ue04a]", "[u2600]");
        sb2UnifMap.put("[ue04c]", "[u1f313]");
        sb2UnifMap.put("[ue110]", "[u1f331]");
        sb2UnifMap.put("[ue118]", "[u1f341]");
        sb2UnifMap.put("[ue13d]", "[u26a1]");
        sb2UnifMap.put("[ue303]", "[u1f33a]");
        sb2UnifMap.put("[ue306]", "[u1f490]");
        sb2UnifMap.put("[ue307]", "[u1f334]");
        sb2UnifMap.put("[ue447]", "[u1f343]");
        // Key [ue006] was put earlier with the same value, so this put replaces that entry with an
        // identical mapping.
        sb2UnifMap.put("[ue006]", "[u1f45a]");
        sb2UnifMap.put("[ue007]", "[u1f45e]");
        sb2UnifMap.put("[ue008]", "[u1f4f7]");
        sb2UnifMap.put("[ue034]", "[u1f48d]");
        sb2UnifMap.put("[ue035]", "[u1f48e]");
        sb2UnifMap.put("[ue10e]", "[u1f451]");
        sb2UnifMap.put("[ue112]", "[u1f381]");
        sb2UnifMap.put("[ue11e]", "[u1f4bc]");
        sb2UnifMap.put("[ue12f]", "[u1f4b0]");
        sb2UnifMap.put("[ue13e]", "[u1f460]");
        sb2UnifMap.put("[ue142]", "[u1f4e2]");
        sb2UnifMap.put("[ue302]", "[u1f454]");
        sb2UnifMap.put("[ue30c]", "[u1f37b]");
        sb2UnifMap.put("[ue310]", "[u1f388]");
        sb2UnifMap.put("[ue312]", "[u1f389]");
        sb2UnifMap.put("[ue314]", "[u1f380]");
        sb2UnifMap.put("[ue317]", "[u1f4e3]");
        sb2UnifMap.put("[ue319]", "[u1f457]");
        sb2UnifMap.put("[ue31a]", "[u1f461]");
        sb2UnifMap.put("[ue31b]", "[u1f462]");
        sb2UnifMap.put("[ue31c]", "[u1f484]");
        sb2UnifMap.put("[ue322]", "[u1f459]");
        sb2UnifMap.put("[ue323]", "[u1f45c]");
        sb2UnifMap.put("[ue325]", "[u1f514]");
        sb2UnifMap.put("[ue34b]", "[u1f382]");
        sb2UnifMap.put("[ue437]", "[u1f49d]");
        sb2UnifMap.put("[ue442]", "[u1f390]");
        sb2UnifMap.put("[ue43d]", "[u1f492]");
        sb2UnifMap.put("[ue501]", "[u1f3e9]");
        sb2UnifMap.put("[ue02b]", "[u1f557]");
        sb2UnifMap.put("[ue02d]", "[u1f559]");
        sb2UnifMap.put("[ue204]", "[u1f49f]");
        sb2UnifMap.put("[ue212]", "[u1f195]");
        // Build.VERSION.SDK holds the API level as a string, so it is parsed first. The ten keys
        // from [ue21c] to [ue225] are added only below level 19. From 19 up they are absent, and
        // trans returns such tokens unchanged.
        if (Integer.parseInt(Build.VERSION.SDK) < 19) {
            sb2UnifMap.put("[ue21c]", "[u0031]");
            sb2UnifMap.put("[ue21d]", "[u0032]");
            sb2UnifMap.put("[ue21e]", "[u0033]");
            sb2UnifMap.put("[ue21f]", "[u0034]");
            sb2UnifMap.put("[ue220]", "[u0035]");
            sb2UnifMap.put("[ue221]", "[u0036]");
            sb2UnifMap.put("[ue222]", "[u0037]");
            sb2UnifMap.put("[ue223]", "[u0038]");
            sb2UnifMap.put("[ue224]", "[u0039]");
            sb2UnifMap.put("[ue225]", "[u0030]");
        }
    }

    /**
     * The token is lowercased before the lookup, so "[UE011]" and "[ue011]" both find the entry
     * and yield "[u270c]". A token with no entry, such as "[u1f44d]", comes back exactly as passed
     * in, with its case kept. Null comes back as null, and no lookup is made.
     */
    public String trans(String sbUnicode) {
        if (sbUnicode != null && sb2UnifMap.containsKey(sbUnicode.toLowerCase())) {
            return sb2UnifMap.get(sbUnicode.toLowerCase());
        }
        return sbUnicode;
    }
}
