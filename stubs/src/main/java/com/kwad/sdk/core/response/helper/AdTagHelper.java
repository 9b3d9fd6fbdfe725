package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdTemplate;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Kuaishou ad SDK's app tags: the stand-in ads carry none. */
public class AdTagHelper {
    public static List<String> getAppTags(AdTemplate template) {
        return new ArrayList<>();
    }
}
