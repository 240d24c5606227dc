package stubserver;

import static stubserver.StubServer.children;
import static stubserver.StubServer.inner;
import static stubserver.StubServer.tag;
import static stubserver.StubServer.text;
import static stubserver.StubServer.xml;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/** The app API's orders (GET /xml.php and the verify host) and the coupon module's orders. */
final class AppOrders {
    private AppOrders() {
    }

    static void register(StubServer s) {
        Map<String, StubServer.Order> o = s.appOrders;
        Map<String, String> wmids = new HashMap<>();

        // ---- start-up ----
        o.put("get_time", r -> "<get_time>" + tag("time", String.valueOf(System.currentTimeMillis() / 1000))
                + "</get_time>");
        o.put("get_account", r -> "<get_account>" + inner(s.section("account")) + "</get_account>");
        o.put("get_wmid_info", r -> {
            String wmid = wmids.computeIfAbsent(r.get("imei"), imei -> String.format("W%04d", wmids.size() + 1));
            return "<get_wmid_info>" + tag("wmid", wmid) + "</get_wmid_info>";
        });
        o.put("get_vertify", r -> tag("vertify", text(s.data.getDocumentElement(), "vertify")));
        // links the member card used on a device (its wmid) to that device
        o.put("update_fb_info", r -> {
            s.deviceCards.put(r.get("wmid"), r.get("card_num"));
            return tag("statusCode", "U000");
        });

        // ---- home screen ----
        o.put("get_module", r -> inner(s.section("modules")));
        o.put("get_background", r -> {
            for (Element set : s.all("backgrounds")) {
                if (set.getAttribute("pid").equals(r.get("pid"))) {
                    return inner(set);
                }
            }
            return "";
        });
        for (String order : new String[] { "get_url", "get_facebook", "get_youtube", "get_tel", "get_share",
                "get_switch" }) {
            o.put(order, r -> inner(s.byAttributes("setting", r, "apid")));
        }
        o.put("get_map", r -> {
            Element places = s.byAttributes("places", r, "apid");
            List<Element> rows = children(places, "list");
            int start = r.get("start").isEmpty() ? 0 : Integer.parseInt(r.get("start"));
            StringBuilder sb = new StringBuilder();
            for (Element row : rows.subList(Math.min(start, rows.size()), rows.size())) {
                sb.append(xml(row));
            }
            return sb.toString();
        });

        // ---- articles and album ----
        o.put("get_article", r -> "<article>" + inner(s.byAttributes("article", r, "apid", "cid", "clt_id", "cl_id"))
                + "</article>");
        o.put("get_article_list", r -> rows(s.allBy("article", r, "apid"), "cid", "title", "date"));
        o.put("get_article3_type_list", r -> rows(s.allBy("category", r, "apid"), "cid", "clt_id", "title"));
        o.put("get_article3_topic_list", r -> {
            List<Element> found = new ArrayList<>();
            String words = r.get("search").toLowerCase();
            for (Element article : s.allBy("article", r, "apid", "cid", "clt_id")) {
                if (text(article, "title").toLowerCase().contains(words)
                        || text(article, "content").toLowerCase().contains(words)) {
                    found.add(article);
                }
            }
            return rows(found, "cl_id", "title", "date");
        });
        o.put("get_article_comment", r -> comments(s, r));
        o.put("add_article_comment", r -> {
            Element member = s.member("m_id", r.get("m_id"));
            if (member != null && !r.get("content").isEmpty()) {
                Element comment = s.data.createElement("comment");
                for (String key : new String[] { "apid", "cid", "cl_id" }) {
                    comment.setAttribute(key, r.get(key));
                }
                StubServer.set(comment, "name", text(member, "name"));
                StubServer.set(comment, "date", java.time.LocalDate.now().toString());
                StubServer.set(comment, "content", r.get("content"));
                s.data.getDocumentElement().appendChild(comment);
            }
            return comments(s, r);
        });
        o.put("get_album", r -> inner(s.byAttributes("album", r, "apid")));

        // ---- the branch shop ----
        o.put("get_shopcart_msg", r -> tag("message", text(s.byAttributes("shop", r, "apid"), "message")));
        o.put("get_sort", r -> inner(children(s.byAttributes("shop", r, "apid"), "sorts").get(0)));
        o.put("get_branch_goods_type", r -> inner(children(s.byAttributes("shop", r, "cps_id"), "types").get(0)));
        o.put("get_branch_goods", r -> {
            Element shop = s.byAttributes("shop", r, "apid", "cps_id");
            List<Element> goods = new ArrayList<>();
            for (Element item : children(shop, "goods")) {
                if ((r.get("cst_id").equals("0") || item.getAttribute("cst_id").equals(r.get("cst_id")))
                        && (r.get("sec_id").equals("0") || item.getAttribute("sec_id").equals(r.get("sec_id")))
                        && text(item, "title").toLowerCase().contains(r.get("keyword").toLowerCase())) {
                    goods.add(item);
                }
            }
            Comparator<Element> byPrice = Comparator.comparingInt(g -> Integer.parseInt(text(g, "price")));
            if (r.get("go_id").equals("1")) {
                goods.sort(byPrice);
            } else if (r.get("go_id").equals("2")) {
                goods.sort(byPrice.reversed());
            }
            return page(goods, r.get("start"), Integer.parseInt(shop.getAttribute("page")));
        });
        o.put("get_cart_count", r -> {
            Element member = s.member("m_id", r.get("m_id"));
            return tag("count", member == null ? "0" : text(member, "cart"));
        });

        // ---- the house module ----
        o.put("get_house_search_one", r -> {
            StringBuilder sb = new StringBuilder();
            for (Element criterion : children(s.byAttributes("house", r, "apid"), "criterion")) {
                sb.append("<list>");
                for (Element field : children(criterion, null)) {
                    if (field.getFirstChild() == null || field.getFirstChild().getNodeType() == Element.TEXT_NODE) {
                        sb.append(xml(field));
                    }
                }
                sb.append("</list>");
            }
            return sb.toString();
        });
        o.put("get_house_search_two", r -> {
            StringBuilder sb = new StringBuilder();
            for (Element criterion : children(s.byAttributes("house", r, "apid"), "criterion")) {
                if (text(criterion, "hu_id").equals(r.get("hu_id"))) {
                    sb.append(renamed(children(criterion, "option"), "list"));
                    sb.append(renamed(children(criterion, "min"), "list_min"));
                    sb.append(renamed(children(criterion, "max"), "list_max"));
                }
            }
            return sb.toString();
        });
        o.put("get_area", r -> {
            Element house = s.byAttributes("house", r, "sl_id");
            switch (r.get("info_type")) {
            case "0":
                return tag("smcoid", house.getAttribute("smcoid"));
            case "1":
                return tag("smsid", house.getAttribute("smsid"))
                        + s.regions("state", r.get("smcoid"));
            case "2":
                return s.regions("city", r.get("smsid"));
            default:
                return s.regions("area", r.get("smcid"));
            }
        });
        o.put("get_house_list", r -> houses(s, r));

        // ---- the coupon module ----
        o.put("get_coupon_list", r -> {
            Element coupons = s.byAttributes("coupons", r, "apid");
            return page(children(coupons, "list"), r.get("start"), Integer.parseInt(coupons.getAttribute("page")));
        });
    }

    /** Each element as a <list> row with the given fields. */
    static String rows(List<Element> elements, String... fields) {
        StringBuilder sb = new StringBuilder();
        for (Element e : elements) {
            sb.append("<list>");
            for (String field : fields) {
                String value = e.hasAttribute(field) ? e.getAttribute(field) : text(e, field);
                sb.append(tag(field, value));
            }
            sb.append("</list>");
        }
        return sb.toString();
    }

    /** Each element renamed to the given tag, with its children. */
    static String renamed(List<Element> elements, String as) {
        StringBuilder sb = new StringBuilder();
        for (Element e : elements) {
            sb.append("<").append(as).append(">").append(inner(e)).append("</").append(as).append(">");
        }
        return sb.toString();
    }

    /** The page of rows from an offset, with the count in it and the page size. */
    static String page(List<Element> all, String start, int size) {
        int from = Math.min(start.isEmpty() ? 0 : Integer.parseInt(start), all.size());
        List<Element> page = all.subList(from, Math.min(from + size, all.size()));
        return renamed(page, "list") + tag("count", String.valueOf(page.size())) + tag("page", String.valueOf(size));
    }

    static String comments(StubServer s, StubServer.Request r) {
        return rows(s.allBy("comment", r, "apid", "cid", "cl_id"), "name", "date", "content");
    }

    /**
     * The houses matching the query "hu~husi,...,hu~minId~maxId_min~max" (husi 0 and bounds 0 match
     * anything) in the picked city and area.
     */
    static String houses(StubServer s, StubServer.Request r) {
        Map<String, Set<String>> picked = new HashMap<>();
        Map<String, long[]> ranges = new HashMap<>();
        for (String token : r.get("search").split(",")) {
            String[] parts = token.split("_");
            String[] ids = parts[0].split("~");
            if (parts.length == 2) {
                String[] bounds = parts[1].split("~");
                ranges.put(ids[0], new long[] { number(bounds, 0), number(bounds, 1) });
            } else if (ids.length == 2 && !ids[1].equals("0")) {
                picked.computeIfAbsent(ids[0], k -> new HashSet<>()).add(ids[1]);
            }
        }
        List<Element> found = new ArrayList<>();
        for (Element home : children(s.byAttributes("house", r, "apid"), "home")) {
            boolean match = place(home, "smcid", r.get("smcid")) && place(home, "smaid", r.get("smaid"));
            for (Map.Entry<String, Set<String>> criterion : picked.entrySet()) {
                Set<String> has = new HashSet<>(List.of(home.getAttribute("h" + criterion.getKey()).split(",")));
                has.retainAll(criterion.getValue());
                match &= !has.isEmpty();
            }
            for (Map.Entry<String, long[]> range : ranges.entrySet()) {
                long value = Long.parseLong(home.getAttribute("h" + range.getKey()));
                long[] bounds = range.getValue();
                match &= (bounds[0] == 0 || value >= bounds[0]) && (bounds[1] == 0 || value <= bounds[1]);
            }
            if (match) {
                found.add(home);
            }
        }
        return rows(found, "title");
    }

    private static boolean place(Element home, String level, String id) {
        return id.isEmpty() || id.equals("0") || home.getAttribute(level).equals(id);
    }

    private static long number(String[] bounds, int i) {
        return i < bounds.length && bounds[i].matches("\\d+") ? Long.parseLong(bounds[i]) : 0;
    }
}
