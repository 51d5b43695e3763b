/*
 * Holds receipts in two named lists, gtPendingReceipt for retries and gtVerifyReceipt for
 * in-flight verifications, and writes a list to storage through PaymentUtils whenever that list
 * changes. add rejects a receipt that is already in either list, so each receipt lives in at most
 * one list. The singleton's constructor reloads stored data, moving everything into the pending
 * list. invalidKey refuses any other key, and methods given one return false, null or an empty
 * list.
 */
package vng.com.gtsdk.gtpaymentkit.process;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import vng.com.gtsdk.core.helper.Log;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.gtpaymentkit.helper.PaymentUtils;
import vng.com.gtsdk.gtpaymentkit.model.ReceiptInfo;

class StackReceiptInfo {
    private final HashMap<String, ArrayList<ReceiptInfo>> hash = new HashMap<>();
    private static StackReceiptInfo instance;

    /**
     * Created on first use; the null check is repeated inside the class lock so two threads racing
     * on the first call do not both construct it.
     */
    public static StackReceiptInfo getInstance() {
        if(instance == null) {
            synchronized (StackReceiptInfo.class) {
                if(instance == null) instance = new StackReceiptInfo();
            }
        }
        return instance;
    }

    private StackReceiptInfo() {
        hash.put("gtPendingReceipt", new ArrayList<ReceiptInfo>());
        hash.put("gtVerifyReceipt", new ArrayList<ReceiptInfo>());
        load();
    }

    /**
     * Receipts that were in flight when the data was stored are also put in the pending list, so
     * they get retried. The gtverifydata value is read only when both other keys are empty. addAll
     * saves only the pending key, so the stored gtVerifyReceipt value is not rewritten here.
     */
    private void load() {
        String dataPending = Utils.loadString("gtPendingReceipt");
        String dataVerify= Utils.loadString("gtVerifyReceipt");
        String dataCacheOld = Utils.loadString("gtverifydata");
        Type type = new TypeToken<ArrayList<ReceiptInfo>>(){}.getType();
        Gson gson = new Gson();
        if(!TextUtils.isEmpty(dataPending) || !TextUtils.isEmpty(dataVerify)) {
            ArrayList<ReceiptInfo> pendingReceiptInfos = gson.fromJson(dataPending, type);
            ArrayList<ReceiptInfo> verifyReceiptInfos = gson.fromJson(dataVerify, type);
            addAll("gtPendingReceipt", pendingReceiptInfos);
            addAll("gtPendingReceipt", verifyReceiptInfos);
        }else if(!TextUtils.isEmpty(dataCacheOld)) {
            ArrayList<ReceiptInfo> cacheReceiptInfos = gson.fromJson(dataCacheOld, type);
            addAll("gtPendingReceipt", cacheReceiptInfos);
        }

        Log.d("GoogleIAPService: ", "get Data: " + gson.toJson(hash));
    }

    /**
     * Items are added without saving, and the list is saved once at the end; the method returns
     * true even when some items were skipped as duplicates.
     */
    public boolean addAll(String key, ArrayList<ReceiptInfo> receiptInfos) {
        boolean isInvalid = invalidKey(key);
        if(isInvalid) return false;

        if(!Utils.hasItems(receiptInfos)) return false;

        for(ReceiptInfo receiptInfo: receiptInfos) {
            add(key, receiptInfo, false);
        }
        save(key);
        return true;
    }

    public boolean add(String key, ReceiptInfo receiptInfo) {
        return add(key, receiptInfo, true);
    }

    /**
     * The cross-list contains check runs first, and addReceipt checks again against the target
     * list only.
     */
    public boolean add(String key, ReceiptInfo receiptInfo, boolean isSave) {
        boolean isInvalid = invalidKey(key);
        if(isInvalid) return false;

        if(receiptInfo == null) return false;

        boolean hasReceiptInfo = contains(receiptInfo);
        if(hasReceiptInfo) return false;

        addReceipt(key, receiptInfo, isSave);
        return true;
    }

    private void addReceipt(String key,ReceiptInfo receiptInfo, boolean isSave) {
        ArrayList<ReceiptInfo> receiptInfos = getReceiptListFromKey(key);
        boolean hasOutSide = receiptInfos.contains(receiptInfo);
        if(hasOutSide) return;

        receiptInfos.add(receiptInfo);

        hash.put(key, receiptInfos);
        if(isSave) save(key);
    }

    /**
     * Pops every receipt whose update time is at or before the current timestamp from
     * Utils.getTimeStamp, so several receipts due together come out in one call. For example, with
     * update times 100 and 200 and a timestamp of 150, only the first is removed and returned.
     * Removal waits until the scan ends, so the list is not changed while it is indexed.
     */
    public ArrayList<ReceiptInfo> popAllAtTime(String key) {
        boolean isInvalid = invalidKey(key);
        if(isInvalid) return new ArrayList<>();

        ArrayList<ReceiptInfo> receiptInfos = getReceiptListFromKey(key);
        boolean hasOutSide = Utils.hasItems(receiptInfos);
        if(!hasOutSide) return new ArrayList<>();

        ArrayList<ReceiptInfo> receiptInfoPopUps = new ArrayList<>();
        for(int i = 0; i < receiptInfos.size(); i++) {
            ReceiptInfo receiptInfo = receiptInfos.get(i);

            if(receiptInfo.getTimeUpdate() <= Long.parseLong(Utils.getTimeStamp())) {
                receiptInfoPopUps.add(receiptInfo);
            }
        }

        receiptInfos.removeAll(receiptInfoPopUps);

        save(key);

        return receiptInfoPopUps;
    }

    public ReceiptInfo get(String key, int index) {
        boolean isInvalid = invalidKey(key);
        if(isInvalid) return null;

        ArrayList<ReceiptInfo> receiptInfos = getReceiptListFromKey(key);
        boolean hasOutSide = Utils.hasItems(receiptInfos);
        if(!hasOutSide) return null;

        // An index outside the list throws IndexOutOfBoundsException, while an empty list returns
        // null instead.
        return receiptInfos.get(index);
    }

    public boolean remove(String key, ReceiptInfo receiptInfo) {
        return remove(key, receiptInfo, true);
    }

    /**
     * Removes only from the named list; a receipt held in the other list is left in place and
     * false is returned.
     */
    public boolean remove(String key, ReceiptInfo receiptInfo, boolean isSave) {
        boolean isInvalid = invalidKey(key);
        if(isInvalid) return false;

        if(receiptInfo == null) return false;

        boolean has = contains(key, receiptInfo);
        if(!has) return false;

        removeReceipt(key, receiptInfo, isSave);
        return true;
    }

    private void removeReceipt(String key, ReceiptInfo receiptInfo, boolean isSave) {
        ArrayList<ReceiptInfo> receiptInfos = getReceiptListFromKey(key);
        boolean hasOutSide = receiptInfos.contains(receiptInfo);
        if(!hasOutSide) return;

        receiptInfos.remove(receiptInfo);

        hash.put(key, receiptInfos);
        if(isSave) save(key);
    }

    /**
     * Sorts the stored list itself by ascending update time, so the earliest is at index 0; the
     * new order stays in the map and is written at the next save.
     */
    public ReceiptInfo getFirstUpdateTime(String key) {
        boolean isInvalid = invalidKey(key);
        if(isInvalid) return null;

        ArrayList<ReceiptInfo> receiptInfos = getReceiptListFromKey(key);
        boolean hasOutSide = Utils.hasItems(receiptInfos);
        if(!hasOutSide) return null;

        Collections.sort(receiptInfos, new Comparator<ReceiptInfo>() {
            @Override
            public int compare(ReceiptInfo l, ReceiptInfo r) {
                return Long.compare(l.getTimeUpdate(), r.getTimeUpdate());
            }
        });

        return receiptInfos.get(0);
    }

    public boolean hasItems(String key) {
        ArrayList<ReceiptInfo> receiptInfos = getReceiptListFromKey(key);
        return Utils.hasItems(receiptInfos);
    }

    private void save(String key) {
        boolean isInvalid = invalidKey(key);
        if(isInvalid) return;

        ArrayList<ReceiptInfo> receiptInfos = getReceiptListFromKey(key);
        PaymentUtils.saveListToCache(receiptInfos, key);
    }

    /**
     * Returns the live list held in the map, so callers' changes alter the stored state. A missing
     * entry is created, and an invalid key gets a detached empty list.
     */
    private ArrayList<ReceiptInfo> getReceiptListFromKey(String key) {
        boolean isInvalid = invalidKey(key);
        if(isInvalid) return new ArrayList<>();

        ArrayList<ReceiptInfo> receiptInfos = hash.get(key);
        if(receiptInfos == null) {
            receiptInfos = new ArrayList<>();
            hash.put(key, receiptInfos);
        }
        return receiptInfos;
    }

    public boolean contains(ReceiptInfo receiptInfo) {
        return contains("gtPendingReceipt", receiptInfo) || contains("gtVerifyReceipt", receiptInfo);
    }

    /**
     * Looks up by product ID alone: a ReceiptInfo built from just that field is compared with the
     * stored ones using ReceiptInfo's equality.
     */
    public boolean contains(String purchasedSkuResult) {
        HashMap<String, String> data = new HashMap<>();
        data.put("productID", purchasedSkuResult);
        return contains(new ReceiptInfo(data));
    }

    public boolean contains(String key, ReceiptInfo receiptInfo) {
        boolean isInvalid = invalidKey(key);
        if(isInvalid) return false;

        ArrayList<ReceiptInfo> receiptInfos = getReceiptListFromKey(key);
        return Utils.hasItems(receiptInfos) && receiptInfos.contains(receiptInfo);
    }

    /**
     * Only the two list names count as valid keys.
     */
    private boolean invalidKey(String key) {
        return Utils.isTextEmpty(key) || (!key.equals("gtPendingReceipt") && !key.equals("gtVerifyReceipt"));
    }
}
