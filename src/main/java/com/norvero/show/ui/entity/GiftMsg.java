package com.norvero.show.ui.entity;

/**
 * A gift that arrived in the room, ready to be shown: who sent it, how many, and the local file
 * that draws it (an image for normal gifts, an html page for luxury ones).
 */
public class GiftMsg {

    private User sender;
    private int count;
    /**
     * price of one gift
     */
    private int price;
    private String name;
    /**
     * absolute path of the gift's image or animation page
     */
    private String resource;

    public GiftMsg(User sender, int count, int price, String name, String resourcePath) {
        this.sender = sender;
        this.count = count;
        this.price = price;
        this.name = name;
        this.resource = resourcePath;
    }

    public User getSender() {
        return sender;
    }

    public int getCount() {
        return count;
    }

    public int getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getResource() {
        return resource;
    }

    @Override
    public String toString() {
        return "GiftMsg{" +
                "sender=" + sender +
                ", count=" + count +
                ", price=" + price +
                ", name='" + name + '\'' +
                ", resource='" + resource + '\'' +
                '}';
    }
}
