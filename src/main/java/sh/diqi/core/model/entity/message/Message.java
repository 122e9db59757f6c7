/*
 * Parses a raw message map into a Message record: title, type, contact, detail, price, images,
 * status, timestamps and the shop it belongs to. It depends on the sh.diqi Shop and ParseUtil, not
 * the org.renrora classes of the same names. The list parse maps each element through the single
 * parse and drops nulls. createdAt and updatedAt are kept as raw strings, so any date handling is
 * left to callers. Unlike the other parsed types here, it keeps the implicit public constructor,
 * so instances can also be made outside parse with every field at its default.
 */
package sh.diqi.core.model.entity.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.market.Shop;

import static sh.diqi.core.util.ParseUtil.*;

/**
 * 信息
 */
public class Message implements Serializable {
    /**
     * Values expected in status; the class only stores the number.
     */
    public static final int STATUS_DISABLE = 0;
    public static final int STATUS_ENABLE = 1;

    public static Message parse(Map rawMessage) {
        if (rawMessage == null) {
            return null;
        }
        Message message = new Message();
        message.contact = parseString(rawMessage, "contact");
        message.createdAt = parseString(rawMessage, "createdAt");
        message.detail = parseString(rawMessage, "detail");
        message.imageList = parseStringList(rawMessage, "images");
        message.objectId = parseString(rawMessage, "objectId");
        message.price = parseDouble(rawMessage, "price");
        // The shop comes from the nested "shop" map. What a missing map yields depends on the
        // sh.diqi Shop.parse.
        message.shop = Shop.parse(parseMap(rawMessage, "shop"));
        message.status = parseInt(rawMessage, "status");
        message.title = parseString(rawMessage, "title");
        message.type = parseString(rawMessage, "type");
        message.updatedAt = parseString(rawMessage, "updatedAt");
        return message;
    }

    /**
     * The input list must not be null, because it is iterated directly; null elements are skipped.
     */
    public static List<Message> parse(List<Map> rawMessageList) {
        List<Message> messageList = new ArrayList<>();
        for (Map rawMessage : rawMessageList) {
            Message message = parse(rawMessage);
            if (message != null) {
                messageList.add(message);
            }
        }
        return messageList;
    }

    private String objectId;
    private String title;
    private String type;
    private String contact;
    private int status;
    private String updatedAt;
    private String createdAt;
    private String detail;
    private double price;
    private List<String> imageList;
    private Shop shop;

    public String getContact() {
        return contact;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDetail() {
        return detail;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getObjectId() {
        return objectId;
    }

    public double getPrice() {
        return price;
    }

    public Shop getShop() {
        return shop;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
