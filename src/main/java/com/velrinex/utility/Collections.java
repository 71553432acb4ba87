/*
 * Factory methods that each return a new, empty raw ArrayList, HashMap or HashSet.
 */
package com.velrinex.utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Collections {

    public static List getDefaultList() {
        return new ArrayList();
    }

    public static Map getDefaultMap() {
        return new HashMap();
    }

    public static Set getDefaultSet() {
        return new HashSet();
    }
}
