package com.beldetro.today;

import com.beldetro.today.models.PItemData;

import java.util.ArrayList;

/**
 * Static state shared between screens. It lasts only as long as the process.
 */
public class GlobalData {

    // the item the details screens show
    public static PItemData itemData;

    // the cities of the current country offered by the search screen; the position is the city code
    public static ArrayList<String> cityDatas = new ArrayList<>();
}
