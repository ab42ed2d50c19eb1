/*
 * Holds the static tables that drive the clipart picker: category titles, category icons,
 * per-category item tables and folder names, all indexed by the same category position.
 * SelectClipartCategoryActivity returns that position and SelectClipartActivity reads it.
 * SelectClipartActivity takes a category's item table from clipartCategoryItemsIcons and shows
 * each row as a bundled drawable. When the row holds NONE, it instead fetches the icon from a URL
 * built from clipartCategoryItemsFolders. The arrays are public and mutable, so any reordering has
 * to be applied to every table together.
 */
package com.taldetor.android.photo.clipart;

import com.taldetor.android.R;

public class ClipartRes {
    
    /**
     * Marker in the first column of an item row meaning there is no bundled drawable.
     * SelectClipartActivity then loads the icon by URL, and if a download fails it shows an error
     * toast instead of returning a resource id. It must differ from any real resource id placed in
     * these tables.
     */
    public static final int NONE=-256;

    /**
     * String resources for the category list, in the same order as clipartCategoryIcons,
     * clipartCategoryItemsIcons and the folders after index 0. Position 0 is love, so its items
     * come from clipart_love_icons and the love folder.
     */
    public static int[] clipartCategoryTitles={
        R.string.category_love,
        R.string.category_party,
        R.string.category_animal,
        R.string.category_nature, 
        R.string.category_girly,
        R.string.category_comic
    };
     

    /**
     * Category list images, one per title; SelectClipartCategoryActivity takes its row count from
     * this array's length, so it must not be longer than clipartCategoryTitles.
     */
    public static int[] clipartCategoryIcons={
        R.drawable.category_romance,
        R.drawable.category_party,
        R.drawable.category_animal,
        R.drawable.category_nature,
        R.drawable.category_girly,
        R.drawable.category_comic
    }; 
    
    /**
     * Each item row is {drawable id or NONE, type}: type 0 downloads a .png that is decoded into a
     * bitmap, and type 1 downloads a .svg that is kept as a file. Every row in these tables is
     * {NONE,1}, so all icons come from the server and every pick is an SVG download; this table
     * has 70 rows.
     */
    public static int[][] clipart_christmas_icons=
    {{NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},   
        {NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},       
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},   
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},     
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
    };
    
    /**
     * 24 rows, so grid positions 0 to 23 map to the files clipart_1 to clipart_24 in the party
     * folder.
     */
    public static int[][] clipart_party_icons=
    {{NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},   
        {NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},
        {NONE,1},  
    };
    
    
    public static int[][] clipart_animal_icons=
    {{NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},   
        {NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
    };
    
    public static int[][] clipart_love_icons=
    {{NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},   
        {NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},
        {NONE,1},  
        {NONE,1},   
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
    };

    public static int[][] clipart_girly_icons=
    {{NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},   
        {NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},
        {NONE,1},  
        {NONE,1},   
        {NONE,1}, 
        {NONE,1},  
    };
    
    public static int[][] clipart_comic_icons=
    {{NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},   
        {NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},
        {NONE,1},  
        {NONE,1},   
        {NONE,1}, 
        {NONE,1},  
    };

    public static int[][] clipart_nature_icons=
    {{NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},   
        {NONE,1},
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1},  
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
        {NONE,1},      
        {NONE,1}, 
        {NONE,1},  
        {NONE,1},  
    };
    
    /**
     * Indexed by category position, in the same order as clipartCategoryTitles and as
     * clipartCategoryItemsFolders shifted by one. For example, position 1 gives
     * clipart_party_icons, the title category_party and the folder party at index 2.
     */
    public static int[][][] clipartCategoryItemsIcons =
    {
        clipart_love_icons,
        clipart_party_icons,
        clipart_animal_icons,
        clipart_nature_icons,
        clipart_girly_icons,
        clipart_comic_icons
    };
    
    /**
     * Optional count of free items per category, read at the selected position. When it is null,
     * as here, freeClipartsCount stays -1 and every grid position can be downloaded; if it is set,
     * it needs one entry per category.
     */
    public static int[] clipartCategoryItemsFree=null;
    
    /**
     * Index 0 is the root path shared by every URL, and the folder for category position p sits at
     * p + 1. For example, p = 3 gives nature, so the fifth item is requested as
     * andrawing/cliparts/nature/clipart_5.svg. The folder name also prefixes cache file names.
     */
    public static String[] clipartCategoryItemsFolders ={
        "andrawing/cliparts",
        "love",
        "party",
        "animal",
        "nature",
        "girly",
        "comic"
    };
}
