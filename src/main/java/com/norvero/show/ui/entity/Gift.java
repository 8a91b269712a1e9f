package com.norvero.show.ui.entity;

/**
 * One gift of shop/query_gift_group, parsed by fastjson; the JSON keys are exactly the field names
 * (id, name, price, type, shape, max_prize_multiple, menu_id).
 */
public class Gift {

    private String id;
    private String name;
    private int price;
    /**
     * 3 = flash (luxury) gift, shown as an animation when it has a shape
     */
    private int type;
    private String shape;
    private String max_prize_multiple;
    /**
     * id of the gift category
     */
    private String menu_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getMax_prize_multiple() {
        return max_prize_multiple;
    }

    public void setMax_prize_multiple(String max_prize_multiple) {
        this.max_prize_multiple = max_prize_multiple;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }
}
