// Stand-in backend state for tests: the records of stubs/server/seed.json, kept in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the backend data in memory: load fills it from a seed JSON file with Gson, and Api then
 * changes it in place. load also resets the transient upload map, counter and set of seeded file
 * names, gives every user a fresh GUID, and stores each encrypted pay pin as the profile
 * paypassword. Lookups scan the lists in order and return null when nothing matches, and next
 * hands out increasing ids starting at 101. A user's purchases live in two places, directly bought
 * courses and chosen courses per training class, and bought checks both, while progress and
 * classFinished count finished lessons.
 */
class Store {
    static class Province { int provinceID; String province; }
    static class City { int cityID, fatherID; String city; }
    static class Area { int areaID, cityID; String area; }
    static class Unit { String id, name, areaid; }
    static class Lesson { String id, name, address; }
    static class Course {
        String id, name, pic, description, edescription, expertpic, incenter = "1", question = "", answer = "";
        double price;
        int timelength;
        boolean recommend;
        List<Lesson> lessons = new ArrayList<>();
    }
    // a course of a training class; id is the "tcid"
    static class TrainCourse { String id, cid, ismark = ""; int classcount; }
    static class TrainClass {
        String id, name, trainyears, tprice, welcome, activecode = "", learningSettings, selIsHanging, setHangningTime, selIsCheat;
        int trainend, markend, selective, xselclasscount, profession, zselclasscount;
        List<TrainCourse> required = new ArrayList<>(), electives = new ArrayList<>(), professional = new ArrayList<>();
    }
    static class CartRow { String id, cid; }
    static class User {
        String UID, GUID, password, paypin;
        double balance;
        Map<String, String> profile = new LinkedHashMap<>();
        List<String> courses = new ArrayList<>(), favourites = new ArrayList<>(), finished = new ArrayList<>();
        Map<String, List<String>> classes = new LinkedHashMap<>();
        Map<String, Long> lasttime = new HashMap<>();
        List<CartRow> cart = new ArrayList<>();

        String p(String key) { return profile.getOrDefault(key, ""); }
    }
    static class Order {
        String code, uid, payer = "", type, total, status = "0", paymethod = "", ctime;
        List<Map<String, String>> items = new ArrayList<>();
    }

    List<Province> provinces = new ArrayList<>();
    List<City> cities = new ArrayList<>();
    List<Area> areas = new ArrayList<>();
    List<Unit> units = new ArrayList<>();
    List<Course> courses = new ArrayList<>();
    List<TrainClass> trainclasses = new ArrayList<>();
    List<JsonObject> carousel = new ArrayList<>(), notices = new ArrayList<>(), news = new ArrayList<>(),
            experts = new ArrayList<>(), forum = new ArrayList<>(), books = new ArrayList<>(), help = new ArrayList<>(),
            messages = new ArrayList<>(), invoices = new ArrayList<>(), withdrawals = new ArrayList<>(), feedback = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    transient Map<String, byte[]> uploads = new HashMap<>();
    transient Set<String> seededFiles = new HashSet<>();
    transient int seq = 100;

    static Store load(Path seed) throws Exception {
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        Store s = new Gson().fromJson(text, Store.class);
        s.uploads = new HashMap<>();
        s.seededFiles = new HashSet<>();
        s.seq = 100;
        Matcher m = Pattern.compile("[\\w-]+\\.(png|jpg|mp4)").matcher(text);
        while (m.find()) s.seededFiles.add(m.group());
        for (User u : s.users) {
            u.GUID = UUID.randomUUID().toString().replace("-", "");
            u.profile.put("paypassword", u.paypin == null ? "" : StubServer.encrypt(u.paypin).trim()); // as the app sets it
        }
        return s;
    }

    String next() { return String.valueOf(++seq); }

    User user(Map<String, String> p) {
        for (User u : users) if (u.UID.equals(p.get("uid"))) return u;
        for (User u : users) if (u.GUID.equals(p.get("guid"))) return u;
        return null;
    }

    // an account given as ID card number or phone number
    User account(String idOrPhone) {
        for (User u : users)
            if (idOrPhone != null && (idOrPhone.equalsIgnoreCase(u.p("idnumber")) || idOrPhone.equals(u.p("mobile")))) return u;
        return null;
    }

    Course course(String id) {
        for (Course c : courses) if (c.id.equals(id)) return c;
        return null;
    }

    Course courseOfLesson(String lessonId) {
        for (Course c : courses) for (Lesson l : c.lessons) if (l.id.equals(lessonId)) return c;
        return null;
    }

    TrainClass trainClass(String id) {
        for (TrainClass t : trainclasses) if (t.id.equals(id)) return t;
        return null;
    }

    List<TrainCourse> allCourses(TrainClass t) {
        List<TrainCourse> all = new ArrayList<>(t.required);
        all.addAll(t.electives);
        all.addAll(t.professional);
        return all;
    }

    TrainCourse trainCourse(TrainClass t, String tcid) {
        for (TrainCourse c : allCourses(t)) if (c.id.equals(tcid)) return c;
        return null;
    }

    Order order(String code) {
        for (Order o : orders) if (o.code.equals(code)) return o;
        return null;
    }

    User byUid(String uid) {
        for (User u : users) if (u.UID.equals(uid)) return u;
        return null;
    }

    boolean bought(User u, String cid) {
        if (u == null) return false;
        if (u.courses.contains(cid)) return true;
        for (Map.Entry<String, List<String>> e : u.classes.entrySet()) {
            TrainClass t = trainClass(e.getKey());
            for (String tcid : e.getValue()) {
                TrainCourse tc = t == null ? null : trainCourse(t, tcid);
                if (tc != null && tc.cid.equals(cid)) return true;
            }
        }
        return false;
    }

    // percent of the course's lessons this user finished
    int progress(User u, Course c) {
        if (u == null || c == null || c.lessons.isEmpty()) return 0;
        int done = 0;
        for (Lesson l : c.lessons) if (u.finished.contains(l.id)) done++;
        return done * 100 / c.lessons.size();
    }

    boolean classFinished(User u, TrainClass t) {
        List<String> chosen = u == null ? null : u.classes.get(t.id);
        if (chosen == null) return false;
        for (String tcid : chosen) {
            TrainCourse tc = trainCourse(t, tcid);
            if (tc != null && progress(u, course(tc.cid)) < 100) return false;
        }
        return true;
    }

    String name(String kind, String id) {
        if (kind.equals("province")) for (Province x : provinces) if (String.valueOf(x.provinceID).equals(id)) return x.province;
        if (kind.equals("city")) for (City x : cities) if (String.valueOf(x.cityID).equals(id)) return x.city;
        if (kind.equals("area")) for (Area x : areas) if (String.valueOf(x.areaID).equals(id)) return x.area;
        if (kind.equals("unit")) for (Unit x : units) if (x.id.equals(id)) return x.name;
        return "";
    }
}
