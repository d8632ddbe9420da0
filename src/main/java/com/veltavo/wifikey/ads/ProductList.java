/*
 * Holds the catalogue of promoted products, parsed from an XML resource into FunctionBean entries,
 * and the ordered toolbar package list. getInstance returns one lazily created shared instance.
 * getListMain parses the resource on first use or when forced, caches it, and returns a copy
 * filtered to the toolbar packages. getNextToolbarProduct cycles through those packages. The icon
 * maps supply drawable ids keyed by package while parsing.
 */
package com.veltavo.wifikey.ads;

import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.veltavo.wifikey.ApplicationEx;
import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.FunctionBean;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductList {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ProductList instance = null;
    private static Map<String, Integer> listIcons = new ListIconMap();
    public static Map<String, Integer> toolbarIcons = new ToolbarIconMap();
    private Map<String, Integer> detailIcons = new DetailIconMap(this);
    private int lastIndex = -1;
    private ArrayList<FunctionBean> products = new ArrayList();
    public ArrayList<String> toolbarPackages = new ToolbarPackageList(this);

    /**
     * A pull parser walks the resource: an item start tag opens a new bean, child tags fill its
     * fields, and the item end tag appends it. Tag names differ from field names; the packageName
     * tag, for example, fills appVersion, which the icon maps and the toolbar filter key on. An
     * error outside a tag read ends the loop and returns the entries collected so far.
     */
    private List<FunctionBean> parseProductList() {
        List<FunctionBean> parsed = new ArrayList();
        XmlResourceParser xml = ApplicationEx.getInstance().getResources().getXml(R.xml.product_list);
        FunctionBean functionBean = null;
        try {
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Each child tag's read is caught on its own, so a bad value leaves only
                        // that field unset and the item is still appended.
                        try {
                            if ("item".equals(xml.getName())) {
                                functionBean = new FunctionBean();
                            }
                            // Tags outside an item have no bean and are ignored.
                            if (functionBean != null) {
                                if ("name".equals(xml.getName())) {
                                    functionBean.appPackage = xml.nextText();
                                } else if ("commentNum".equals(xml.getName())) {
                                    functionBean.appName = xml.nextText();
                                } else if ("description".equals(xml.getName())) {
                                    functionBean.appIconUrl = xml.nextText();
                                } else if ("function".equals(xml.getName())) {
                                    functionBean.setmFunction(xml.nextText());
                                } else if ("price".equals(xml.getName())) {
                                    functionBean.appSize = xml.nextText();
                                } else if ("packageName".equals(xml.getName())) {
                                    functionBean.appVersion = xml.nextText();
                                    // A package missing from the icon maps gives null, so intValue
                                    // throws and both icon ids stay unset.
                                    functionBean.appStatus = listIcons.get(functionBean.appVersion).intValue();
                                    functionBean.appId = this.detailIcons.get(functionBean.appVersion).intValue();
                                } else if ("rating".equals(xml.getName())) {
                                    // Non-numeric rating text throws NumberFormatException,
                                    // leaving appType unset.
                                    functionBean.appType = Integer.valueOf(Integer.parseInt(xml.nextText()));
                                } else if ("category".equals(xml.getName())) {
                                    functionBean.appDesc = xml.nextText();
                                }
                            }
                        } catch (Exception e) {
                            // a bad entry is skipped, parsing goes on
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("item".equals(xml.getName())) {
                            parsed.add(functionBean);
                            // Resetting the bean makes tags between this item and the next one be
                            // ignored.
                            functionBean = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = xml.next();
            }
        } catch (Exception e) {
        } finally {
            // Closing in finally releases the parser even when parsing stops early.
            xml.close();
        }
        return parsed;
    }

    public static ProductList getInstance() {
        if (instance == null) {
            synchronized (ProductList.class) {
                if (instance == null) {
                    instance = new ProductList();
                }
            }
        }
        return instance;
    }

    public ArrayList<FunctionBean> getListMain(boolean force) {
        // Parsing happens once, or again when force is true. The lock keeps a concurrent clear and
        // addAll from interleaving.
        ArrayList copy;
        synchronized (this.products) {
            if (this.products.isEmpty() || force) {
                List<FunctionBean> parseProductList = parseProductList();
                this.products.clear();
                this.products.addAll(parseProductList);
            }
            // The caller gets a shallow clone, so filtering it leaves the cache intact, though the
            // beans themselves are shared.
            copy = (ArrayList) this.products.clone();
        }
        // Walking from the end keeps the indexes of unvisited entries valid while removing; only
        // entries whose appVersion is a toolbar package survive.
        for (int size = copy.size() - 1; size >= 0; size--) {
            if (!this.toolbarPackages.contains(((FunctionBean) copy.get(size)).appVersion)) {
                copy.remove(size);
            }
        }
        return copy;
    }

    /**
     * Returns the package after pkg, wrapping round. An empty or unknown pkg gives the first
     * entry. The last entry maps back to the first: index 3 gives (3 + 1) % 4 = 0.
     */
    public String getNextToolbarProduct(String pkg) {
        int i = 0;
        if (TextUtils.isEmpty(pkg)) {
            return this.toolbarPackages.get(0);
        }
        int size = this.toolbarPackages.size();
        while (i < size) {
            if (this.toolbarPackages.get(i).equals(pkg)) {
                break;
            }
            i++;
        }
        // i equal to size means no match, and -1 makes the index below come out as 0.
        if (i == size) {
            i = -1;
        }
        return this.toolbarPackages.get((i + 1) % size);
    }
}
