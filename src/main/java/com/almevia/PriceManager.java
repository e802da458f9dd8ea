/*
 * Maps product id strings to whole price amounts through one fixed table, reached through a lazily
 * created shared instance. Several ids can share a price: a "200xx" id and a "30xxx" id often give
 * the same amount, while the "2020x" ids give larger values from 1000 to 20000.
 */
package com.almevia;

public class PriceManager {

    /**
     * 单例模式单例对象
     */
    private static PriceManager sInstance;

    /**
     * 获取实例
     *
     * @return PriceManager
     */
    public static PriceManager getInstance() {
        // The instance is made on the first call and reused after that; there is no locking around
        // the check.
        if (sInstance == null) {
            sInstance = new PriceManager();
        }

        return sInstance;
    }

    /**
     * 计算出真实cp价格
     *
     * @return int
     */
    public int getCpOrderMoney(String cp_productId) {
        int rt;
        // A switch on a String calls hashCode on it, so a null product id throws
        // NullPointerException rather than reaching the default branch. For example, "20093" and
        // "30098" both fall through to the same case and give 98.
        switch (cp_productId) {
            case "20071":
            case "20092":
            case "30030":
                rt = 30;
                break;
            case "20093":
            case "30098":
                rt = 98;
                break;
            case "20094":
            case "30198":
                rt = 198;
                break;
            case "20095":
            case "30328":
                rt = 328;
                break;
            case "20096":
            case "30648":
                rt = 648;
                break;
            case "30128":
                rt = 128;
                break;
            case "30068":
                rt = 68;
                break;
            case "20091":
            case "30006":
                rt = 6;
                break;
            case "20201":
                rt = 1000;
                break;
            case "20202":
                rt = 3000;
                break;
            case "20203":
                rt = 5000;
                break;
            case "20204":
                rt = 8000;
                break;
            case "20205":
                rt = 10000;
                break;
            case "20206":
                rt = 20000;
                break;
            // Any id not listed gives 0, so a caller cannot tell an unknown id from a zero price
            // and must treat 0 as "not found".
            default:
                rt = 0;
        }

        return rt;
    }
}
