/*
 * Registers the member centre's orders by name in the server's member-order map; each order reads
 * request parameters, finds or creates <member> elements in the shared data document, changes
 * their child elements and returns an XML fragment, often led by a statusCode tag, which the
 * server runs one at a time under its lock, then wraps and fills in {base}. Login and fb_login
 * store a fresh random usertoken that auth_user_check later looks up, so auth_user_check finds no
 * member until one of them has run. Send_certification stores a six-digit v_code that v_code_check
 * must match before it clears it and marks the member verified. Register and fb_login add members
 * through newMember, which numbers each from the current member count, while verification codes
 * and passwords are only printed to standard output.
 */
package stubserver;

import static stubserver.StubServer.children;
import static stubserver.StubServer.set;
import static stubserver.StubServer.tag;
import static stubserver.StubServer.text;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;

/** The member centre's orders (POST /): the member store is the <member> elements of the data. */
final class MemberOrders {
    private MemberOrders() {
    }

    /** The member's fields a login hands the app. */
    static final String[] FIELDS = { "m_id", "enable", "cert_enable", "email", "card_num", "points", "photo", "name",
            "qrcode", "barcode", "account", "level_icon", "level", "fb_id", "email_auth", "phone_auth", "phone",
            "field_check", "usertoken" };
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        Map<String, StubServer.Order> o = s.memberOrders;
        Element centre = s.section("member_centre");

        // ---- login ----
        o.put("login", r -> {
            Element member = s.member("account", r.get("account"));
            if (member == null || !text(member, "password").equals(r.get("password"))) {
                return status("G001", "The account or password is wrong.");
            }
            if (!text(member, "enable").equals("1")) {
                return status("G003", "This account is disabled.");
            }
            set(member, "usertoken", UUID.randomUUID().toString());
            return tag("statusCode", "G000") + "<login>" + fields(member, FIELDS) + "</login>";
        });
        o.put("fb_login", r -> {
            if (r.get("fb_id").isEmpty()) {
                return status("H001", "Facebook did not give an id.");
            }
            Element member = s.member("fb_id", r.get("fb_id"));
            if (member == null) {
                member = s.member("email", r.get("email"));
            }
            if (member == null) {
                member = newMember(s, r.get("email").isEmpty() ? r.get("fb_id") : r.get("email"), "");
                set(member, "name", r.get("name"));
                set(member, "cert_enable", "1");
                set(member, "field_check", "1");
            }
            set(member, "fb_id", r.get("fb_id"));
            set(member, "usertoken", UUID.randomUUID().toString());
            return tag("statusCode", "H000") + "<fb_login>" + fields(member, FIELDS) + "</fb_login>";
        });
        o.put("auth_user_check", r -> {
            Element member = s.member("usertoken", r.get("usertoken"));
            String reply = member == null ? status("D102", "Please log in again.")
                    : !text(member, "enable").equals("1") ? status("G003", "This account is disabled.")
                            : status("D101", "");
            return "<auth_user_check>" + reply + "</auth_user_check>";
        });
        o.put("get_member_info", r -> tag("statusCode", "P000") + tag("explain_link", text(centre, "explain_link")));
        o.put("get_member_module", r -> AppOrders.renamed(children(centre, "module"), "list"));

        // ---- registration and verification ----
        o.put("require_member_field", r -> tag("certification_type", text(centre, "certification_type"))
                + AppOrders.renamed(children(centre, "field"), "list"));
        o.put("get_system_map", r -> {
            switch (r.get("info_type")) {
            case "0":
                return s.regions("country", "");
            case "1":
                return s.regions("state", r.get("smcoid"));
            case "2":
                return s.regions("city", r.get("smsid"));
            default:
                return s.regions("area", r.get("smcid"));
            }
        });
        o.put("check_email", r -> {
            if (!r.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return status("N002", "Please enter a valid e-mail address.");
            }
            return s.member("account", r.get("email")) != null || s.member("email", r.get("email")) != null
                    ? status("N001", "This e-mail is already registered.")
                    : status("N000", "");
        });
        o.put("register", r -> {
            String[] ids = r.get("field_ids").split(",");
            String[] values = r.get("field_values").split(",", -1);
            Map<String, String> form = new HashMap<>();
            for (int i = 0; i < ids.length && i < values.length; i++) {
                form.put(ids[i], values[i]);
            }
            String account = form.getOrDefault("2", "");
            if (account.isEmpty() || s.member("account", account) != null) {
                return status("B001", "This account is already registered.");
            }
            Element member = newMember(s, account, form.getOrDefault("3", ""));
            boolean noVerify = text(centre, "certification_type").equals("3");
            set(member, "cert_enable", noVerify ? "1" : "0");
            set(member, "field_check", noVerify ? "1" : "0");
            set(member, "name", form.getOrDefault("5", account));
            set(member, "phone", form.getOrDefault("4", ""));
            for (String key : new String[] { "smcoid", "smsid", "smcid", "smaid" }) {
                set(member, key, r.get(key));
            }
            for (Map.Entry<String, String> field : form.entrySet()) {
                set(member, "f" + field.getKey(), field.getValue());
            }
            return status("B000", "Thank you for registering.");
        });
        o.put("send_certification", r -> {
            Element member = s.member("m_id", r.get("m_id"));
            if (member == null) {
                return status("C001", "No such member.");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            set(member, "v_code", code);
            // no mail or SMS service runs here: the code goes to the log
            System.out.println("[stub server] verification code for "
                    + (r.get("phone").isEmpty() ? r.get("email") : r.get("phone")) + ": " + code);
            return status("C000", "The verification code has been sent.");
        });
        o.put("v_code_check", r -> {
            Element member = s.member("m_id", r.get("m_id"));
            if (member == null || r.get("v_code").isEmpty() || !text(member, "v_code").equals(r.get("v_code"))) {
                return status("D001", "The verification code is wrong.");
            }
            set(member, "v_code", "");
            set(member, "cert_enable", "1");
            set(member, "field_check", "1");
            set(member, r.get("phone").isEmpty() ? "email_auth" : "phone_auth", "1");
            return status("D000", "Your account is verified.");
        });
        o.put("get_password", r -> {
            String contact = r.get("contact");
            Element member = s.member("email", contact) != null ? s.member("email", contact) : s.member("phone", contact);
            if (member == null) {
                return status("L001", "No member uses " + contact + ".");
            }
            System.out.println("[stub server] password of " + contact + ": " + text(member, "password"));
            return status("L000", "Your password has been sent to " + contact + ".");
        });

        // ---- the member centre ----
        o.put("get_photo", r -> "<get_photo>" + fields(s.member("card_num", r.get("card_num")), "m_id", "enable",
                "cert_enable", "email", "points", "photo", "name", "level_icon", "level", "fb_id", "email_auth",
                "phone_auth", "phone", "field_check") + "</get_photo>");
        o.put("get_member_function", r -> {
            Element member = s.member("m_id", r.get("m_id"));
            String[][] functions = { { "1", "My data", text(member, "field_check") },
                    { "2", "E-mail", text(member, "email_auth") }, { "3", "Phone", text(member, "phone_auth") },
                    { "4", "Password", "1" } };
            StringBuilder sb = new StringBuilder();
            for (String[] f : functions) {
                sb.append("<list>").append(tag("type", f[0])).append(tag("title", f[1])).append(tag("status", f[2]))
                        .append("</list>");
            }
            return sb.toString();
        });
        o.put("get_member_edit_field", r -> {
            Element member = s.member("m_id", r.get("m_id"));
            StringBuilder sb = new StringBuilder("<get_module_content>");
            sb.append("<phone>").append(tag("field_id", "4")).append(tag("field_type", "3"))
                    .append(tag("is_required", "1")).append(tag("show_title", "Phone"))
                    .append(tag("field_value", text(member, "phone"))).append("</phone>");
            for (Element field : children(centre, "field")) {
                String id = text(field, "field_id");
                if (id.equals("4") || id.equals("5")) {
                    continue;
                }
                String value = text(member, "f" + id);
                if (value.isEmpty() && !children(field, "item").isEmpty()) {
                    value = text(children(field, "item").get(0), "id");
                }
                sb.append("<list>").append(StubServer.inner(field)).append(tag("field_value", value));
                for (String key : new String[] { "smcoid", "smsid", "smcid", "smaid" }) {
                    if (!text(member, key).isEmpty()) {
                        sb.append(tag("default_" + key, text(member, key)));
                    }
                }
                sb.append("</list>");
            }
            return sb.append("</get_module_content>").toString();
        });
        o.put("update_member_info", r -> {
            Element member = s.member("m_id", r.get("m_id"));
            String[] ids = r.get("field_ids").split(",");
            String[] values = r.get("field_values").split(",", -1);
            for (int i = 0; i < ids.length && i < values.length; i++) {
                set(member, ids[i].equals("1") ? "name" : ids[i].equals("3") ? "password"
                        : ids[i].equals("4") ? "phone" : "f" + ids[i], values[i]);
            }
            for (String key : new String[] { "smcoid", "smsid", "smcid", "smaid" }) {
                if (!r.get(key).isEmpty()) {
                    set(member, key, r.get(key));
                }
            }
            return status("S100", "Your data has been saved.");
        });
        o.put("get_show_password", r -> tag("nowpsd", text(s.member("m_id", r.get("m_id")), "password")));
        o.put("change_password", r -> {
            if (r.get("password").isEmpty()) {
                return status("S205", "Please enter a new password.");
            }
            set(s.member("m_id", r.get("m_id")), "password", r.get("password"));
            return status("S204", "Your password has been changed.");
        });
        o.put("get_point_record", r -> {
            List<Element> points = children(s.member("m_id", r.get("m_id")), "point");
            if (points.isEmpty()) {
                return status("S401", "No point records yet.");
            }
            return tag("statusCode", "S400") + AppOrders.page(points, r.get("start"), 4);
        });
        o.put("get_point_detail", r -> {
            for (Element point : children(s.member("m_id", r.get("m_id")), "point")) {
                if (text(point, "p_id").equals(r.get("p_id"))) {
                    return AppOrders.renamed(List.of(point), "list");
                }
            }
            return "";
        });
        o.put("get_message_notify_list", r -> AppOrders.renamed(children(centre, "notice"), "list"));
        o.put("upload_pic", r -> {
            Element member = s.member("m_id", r.get("m_id"));
            if (member == null || r.file == null || r.file.length == 0) {
                return status("V001", "The picture could not be saved.");
            }
            String path = "/img/member/" + r.get("m_id") + "-" + (s.uploads.size() + 1) + ".jpg";
            s.uploads.put(path, r.file);
            set(member, "photo", "{base}" + path);
            return tag("statusCode", "V000") + tag("pic", "{base}" + path);
        });
    }

    static String status(String code, String message) {
        return tag("statusCode", code) + (message.isEmpty() ? "" : tag("message", message));
    }

    static String fields(Element member, String... names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append(tag(name, text(member, name)));
        }
        return sb.toString();
    }

    /** A new member with the next id and card number. */
    static Element newMember(StubServer s, String account, String password) {
        int id = s.all("member").size() + 1;
        Element member = s.data.createElement("member");
        set(member, "m_id", String.valueOf(id));
        set(member, "account", account);
        set(member, "email", account.contains("@") ? account : "");
        set(member, "password", password);
        set(member, "card_num", String.format("626%04d", id));
        set(member, "points", "0");
        set(member, "level", "New");
        set(member, "photo", "{base}/img/photo.png");
        set(member, "enable", "1");
        set(member, "cart", "0");
        s.data.getDocumentElement().appendChild(member);
        return member;
    }
}
