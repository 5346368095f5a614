package com.daldato.model;

/**
 * Whether an item is offered or needed: the code is Constants.ITEM_TYPE_CODE_OFFER ("O") or
 * ITEM_TYPE_CODE_NEED ("N"), with the server's id and display name beside it.
 */
public class ItemType {
    private int itemTypeId;
    private String itemTypeCode;
    private String itemTypeName;

    public ItemType() {
    }

    /**
     * Sets only the code; the id and name stay unset.
     */
    public ItemType(String itemTypeCode) {
        this.itemTypeCode = itemTypeCode;
    }

    public void setItemTypeId(int itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public String getItemTypeCode() {
        return itemTypeCode;
    }

    public void setItemTypeCode(String itemTypeCode) {
        this.itemTypeCode = itemTypeCode;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }
}
