// Stand-in backend actions: one reply per <service>.aspx + action, computed from the Store.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Store.*;

/**
 * Answers each request by joining service and action into one key and switching on it, reading and
 * changing the shared in-memory Store. A first switch serves actions that need no user, such as
 * login, registration, region lookups and catalogue lists. Member actions then need a user found
 * by uid or guid; without one, lesson-record services answer status 0 with a not-saved note and
 * the rest fail. Money leaves a balance only through take, which refuses when the balance is
 * short, and pay settles an order by granting its courses to the order's owner and posting a
 * message. Replies are J maps with status "0" or "1", and lists go through paged, which adds
 * currentPage and totalPage.
 */
class Api {
    static class J extends LinkedHashMap<String, Object> {
        J with(String k, Object v) {
            put(k, v);
            return this;
        }
    }

    static final String OK = "数据返回成功";
    private static final String[] PROFILE = {"idnumber", "name", "mobile", "gender", "provinceid", "cityid", "areaid",
            "unitsid", "unitsname", "studentId", "email", "major", "skillGrade", "post"};
    private static final String MEMBER_ACTIONS = " updateusers addstudentid findbanlance updatepaypassword rechargeanother"
            + " withdraw findwithdraw feedback appfaceupload findmessage messageclear findcollection findmyshopcart myshopcartadd"
            + " myshopcartdelete classesrecordadd addclassrecord findlearningtrainclass findhistory findtraincourse findmarkcourse"
            + " ordersadd rechargeadd updatepaystatus anotherpay findorders ordersdetail purchasecourse finddaifu findbill submitopeninvoice ";
    private final Store s;

    Api(Store s) {
        this.s = s;
    }

    static J r(String status, String mes) {
        return new J().with("status", status).with("mes", mes);
    }

    J handle(String service, String action, Map<String, String> p) {
        User u = s.user(p);
        switch (service + "/" + action) {
            case "usersService/login": return login(p);
            case "usersService/reg": return register(p);
            case "usersService/validatemobile":
                return s.account(plainOrDecrypted(p.get("mobile"))) != null ? r("0", "手机号已经被绑定") : r("1", "手机号未被绑定");
            case "usersService/forgetpassword": {
                boolean match = matches(p);
                return r(match ? "0" : "1", match ? "验证成功" : "账号与手机号不匹配").with("result", match ? "success" : "fail");
            }
            case "usersService/updatepassword": return updatePassword(u, p);
            case "usersService/findprovice": return r("0", OK).with("data", s.provinces);
            case "usersService/findcity": {
                List<City> list = new ArrayList<>();
                for (City c : s.cities) if (String.valueOf(c.fatherID).equals(p.getOrDefault("provinceId", String.valueOf(c.fatherID)))) list.add(c);
                return r("0", OK).with("data", list);
            }
            case "usersService/findarea": {
                List<Area> list = new ArrayList<>();
                for (Area a : s.areas) if (String.valueOf(a.cityID).equals(p.getOrDefault("cityId", String.valueOf(a.cityID)))) list.add(a);
                return r("0", OK).with("data", list);
            }
            case "usersService/initdepartment": return units(p);
            case "carouselService/findcarouselall": return r("0", OK).with("data", s.carousel);
            case "noticeService/findnoticeall": return paged(s.notices, p, 10);
            case "newsService/findnewsall": return paged(keyword(s.news, "name", p.get("filter")), p, 10);
            case "expertService/findexpert": return paged(s.experts, p, 10);
            case "forumService/findforum": return paged(s.forum, p, 10);
            case "bookService/findbook": return paged(s.books, p, 10);
            case "helpService/findhelp": return paged(s.help, p, 10);
            case "courseService/recommendcourse": {
                List<J> list = new ArrayList<>();
                for (Course c : s.courses) if (c.recommend) list.add(courseRow(c));
                return paged(list, p, 50);
            }
            case "courseService/findcourse": {
                List<J> list = new ArrayList<>();
                for (Course c : s.courses) if (c.name.contains(p.getOrDefault("filter", ""))) list.add(courseRow(c));
                return paged(list, p, 10);
            }
            case "courseService/coursedetail": return courseDetail(u, p);
            case "questionService/findquestionbycid": {
                Course c = s.course(p.get("cmid"));
                return r("0", OK).with("data", new J().with("title", c == null ? "" : c.question).with("answers", c == null ? "" : c.answer));
            }
            case "payService/alipay":
            case "payService/wechatpay": return r("1", "未支付");
            case "trainclassService/findtraincoursechoosesuccess": return trainCourses(u, p, true);
        }
        // the remaining actions need a logged-in user
        if (u == null && MEMBER_ACTIONS.contains(" " + action + " ")) {
            return service.startsWith("classesrecord") || service.startsWith("learnrecord") ? r("0", "未登录，未保存") : r("1", "请先登录");
        }
        if (u == null) return r("1", "未知操作");
        switch (service + "/" + action) {
            case "usersService/updateusers":
            case "usersService/addstudentid": return updateProfile(u, p);
            case "usersService/findbanlance": return r("0", OK).with("data", Collections.singletonList(new J().with("balance", money(u.balance))));
            case "usersService/updatepaypassword": {
                if (!u.password.equals(StubServer.decrypt(p.getOrDefault("password", "")))) return r("1", "登录密码错误");
                u.profile.put("paypassword", p.getOrDefault("paypassword", ""));
                return r("0", "支付密码设置成功");
            }
            case "usersService/rechargeanother": {
                User to = s.account(p.get("account"));
                if (to == null) return r("1", "账号不存在");
                if (number(p.get("money")) <= 0) return r("1", "金额错误");
                J err = take(u, p.get("money"));
                if (err != null) return err;
                to.balance += Double.parseDouble(p.get("money"));
                return r("0", "充值成功");
            }
            case "usersService/withdraw": {
                if (number(p.get("money")) <= 0) return r("1", "金额错误");
                J err = take(u, p.get("money"));
                if (err != null) return err;
                s.withdrawals.add(json(new J().with("uid", u.UID).with("cash", money(Double.parseDouble(p.get("money"))))
                        .with("atime", now()).with("status", "未受理").with("account", p.getOrDefault("account", ""))));
                return r("0", "提现申请已提交");
            }
            case "usersService/findwithdraw": return r("0", OK).with("data", mine(s.withdrawals, u));
            case "usersService/feedback": {
                if (p.getOrDefault("content", "").trim().isEmpty()) return r("1", "请输入反馈内容");
                s.feedback.add(json(new J().with("uid", u.UID).with("content", p.get("content")).with("ctime", now())));
                return r("0", "反馈成功");
            }
            case "uploadheadpic/appfaceupload": {
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(p.getOrDefault("facestream", "").replace(' ', '+'));
                } catch (IllegalArgumentException e) {
                    bytes = new byte[0];
                }
                if (bytes.length == 0) return r("1", "图片为空");
                String name = "head" + u.UID + "_" + s.next() + ".png";
                StubServer.upload(name, bytes);
                u.profile.put("headpic", name);
                return r("0", "上传成功").with("headpic", name);
            }
            case "messageService/findmessage": return paged(mine(s.messages, u), p, 30);
            case "messageService/messageclear":
                s.messages.removeIf(m -> u.UID.equals(m.get("uid").getAsString()));
                return r("0", "清除成功");
            case "collectionService/findcollection": return paged(courseRows(u.favourites), p, 10);
            case "myshopcartService/findmyshopcart": {
                List<J> list = new ArrayList<>();
                for (CartRow row : u.cart) {
                    Course c = s.course(row.cid);
                    list.add(new J().with("id", row.id).with("cid", row.cid).with("cname", c.name).with("cprice", c.price).with("cpic", c.pic));
                }
                return paged(list, p, 1000);
            }
            case "myshopcartService/myshopcartadd": {
                String cid = p.getOrDefault("cid", "");
                if (s.course(cid) == null) return r("1", "课程不存在");
                for (CartRow row : u.cart) if (row.cid.equals(cid)) return r("1", "已在购物车中");
                if (s.bought(u, cid)) return r("1", "您已购买该课程");
                CartRow row = new CartRow();
                row.id = s.next();
                row.cid = cid;
                u.cart.add(row);
                return r("0", "加入购物车成功");
            }
            case "myshopcartService/myshopcartdelete":
                u.cart.removeIf(row -> row.id.equals(p.get("id")));
                return r("0", "删除成功");
            case "classesrecordService/classesrecordadd": {
                String lesson = p.get("classesid");
                if (s.courseOfLesson(lesson) != null) u.lasttime.put(lesson, (long) Double.parseDouble(p.getOrDefault("lasttime", "0")));
                return r("0", "保存成功");
            }
            case "learnrecordService/addclassrecord": {
                String lesson = p.get("classid");
                if (s.courseOfLesson(lesson) != null && !u.finished.contains(lesson)) u.finished.add(lesson);
                return r("0", "保存成功");
            }
            case "trainclassService/findlearningtrainclass": return studyCenter(u, p, false);
            case "trainclassService/findhistory": return studyCenter(u, p, true);
            case "trainclassService/findtraincourse": return trainCourses(u, p, false);
            case "trainclassService/findmarkcourse": {
                List<J> list = new ArrayList<>();
                TrainClass t = s.trainClass(p.get("tid"));
                for (String tcid : t == null ? new ArrayList<String>() : u.classes.getOrDefault(t.id, new ArrayList<>())) {
                    Course c = s.course(s.trainCourse(t, tcid).cid);
                    list.add(new J().with("id", tcid).with("name", c.name).with("score", "0").with("statusname", "未考试"));
                }
                return r("0", OK).with("data", list);
            }
            case "ordersService/ordersadd": return addOrder(u, p);
            case "ordersService/rechargeadd": {
                double total = number(p.get("total"));
                if (total <= 0) return r("1", "请输入正确的金额");
                return r("0", "下单成功").with("ordercode", newOrder(u, "2", money(total), new ArrayList<>()).code);
            }
            case "ordersService/updatepaystatus":
            case "ordersService/anotherpay": return pay(u, s.order(p.get("code")), "1".equals(p.get("daiPay")));
            case "ordersService/findorders": {
                String status = p.getOrDefault("filter", "").replaceAll("\\D", "");
                List<J> list = new ArrayList<>();
                for (int i = s.orders.size() - 1; i >= 0; i--) {
                    Order o = s.orders.get(i);
                    if (o.uid.equals(u.UID) && (status.isEmpty() || o.status.equals(status))) list.add(orderRow(o));
                }
                return paged(list, p, 10);
            }
            case "ordersService/ordersdetail": {
                Order o = s.order(p.get("code"));
                if (o == null || !o.uid.equals(u.UID) && !o.payer.equals(u.UID)) return r("1", "订单不存在");
                List<J> pro = new ArrayList<>();
                for (Map<String, String> item : o.items) {
                    Course c = s.course(item.containsKey("cid") ? item.get("cid") : s.trainCourse(s.trainClass(item.get("tid")), item.get("tcid")).cid);
                    pro.add(new J().with("name", c.name).with("price", item.get("subtotal")).with("pic", c.pic));
                }
                return r("0", OK).with("data", orderRow(o).with("proInfo", pro));
            }
            case "ordersService/purchasecourse": return paged(courseRows(u.courses), p, 1000);
            case "ordersService/finddaifu": {
                List<J> list = new ArrayList<>();
                for (Order o : s.orders) {
                    if (o.payer.equals(u.UID) && o.status.equals("0"))
                        list.add(new J().with("code", o.code).with("total", o.total).with("ctime", o.ctime).with("name", s.byUid(o.uid).p("name")));
                }
                return r("0", OK).with("data", list);
            }
            case "billService/findbill": return paged(mine(s.invoices, u), p, 10);
            case "openinvoice/submitopeninvoice": return invoice(u, p);
        }
        return r("1", "未知操作");
    }

    private J login(Map<String, String> p) {
        User u = s.account(StubServer.decrypt(p.getOrDefault("username", "")));
        if (u == null || !u.password.equals(StubServer.decrypt(p.getOrDefault("password", "")))) return r("1", "用户名或密码错误");
        J data = new J();
        data.putAll(u.profile);
        data.with("idnumber", StubServer.encrypt(u.p("idnumber"))).with("UID", u.UID).with("GUID", u.GUID);
        boolean complete = !u.p("name").isEmpty() && !u.p("unitsid").isEmpty() && !u.p("areaid").isEmpty();
        return r(complete ? "0" : "2", complete ? "登录成功" : "请完善个人信息").with("data", data);
    }

    private J register(Map<String, String> p) {
        String id = StubServer.decrypt(p.getOrDefault("userID", ""));
        String password = StubServer.decrypt(p.getOrDefault("password", ""));
        String mobile = plainOrDecrypted(p.get("mobile"));
        if (id == null || password == null || id.isEmpty() || password.isEmpty()) return r("1", "身份证号或密码有误");
        if (s.account(id) != null || s.account(mobile) != null) return r("1", "该用户已注册");
        User u = new User();
        u.UID = s.next();
        u.GUID = java.util.UUID.randomUUID().toString().replace("-", "");
        u.password = password;
        for (String k : new String[]{"headpic", "paypassword", "studentId"}) u.profile.put(k, "");
        u.profile.put("discheat", "0");
        u.profile.put("activeid", p.getOrDefault("activeid", ""));
        p.put("idnumber", id);
        p.put("mobile", mobile);
        p.put("unitsname", p.getOrDefault("unitname", p.getOrDefault("unitsname", "")));
        setProfile(u, p);
        boolean train = false;
        for (TrainClass t : s.trainclasses) train |= !t.activecode.isEmpty() && t.activecode.equals(u.p("activeid"));
        u.profile.put("isTrain", train ? "1" : "0");
        s.users.add(u);
        return r("0", "注册成功");
    }

    private boolean matches(Map<String, String> p) {
        User u = s.account(p.get("username"));
        return u != null && u.p("mobile").equals(p.get("mobile"));
    }

    private J updatePassword(User u, Map<String, String> p) {
        String password = StubServer.decrypt(p.getOrDefault("password", ""));
        if (password == null || password.isEmpty()) return r("1", "新密码有误");
        if (p.containsKey("oldpassword")) {
            if (u == null || !u.password.equals(StubServer.decrypt(p.get("oldpassword")))) return r("1", "原密码错误");
        } else {
            if (!matches(p)) return r("1", "账号与手机号不匹配");
            u = s.account(p.get("username"));
        }
        u.password = password;
        return r("0", "密码修改成功");
    }

    private J units(Map<String, String> p) {
        String area = p.getOrDefault("areaid", "0"), city = p.getOrDefault("cityId", "0");
        List<Unit> list = new ArrayList<>();
        for (Unit unit : s.units) {
            boolean inCity = false;
            for (Area a : s.areas) inCity |= String.valueOf(a.areaID).equals(unit.areaid) && String.valueOf(a.cityID).equals(city);
            if (!area.isEmpty() && !area.equals("0") ? unit.areaid.equals(area) : city.isEmpty() || city.equals("0") || inCity) list.add(unit);
        }
        return r("0", OK).with("data", list);
    }

    private J updateProfile(User u, Map<String, String> p) {
        String id = plainOrDecrypted(p.get("idnumber")), mobile = plainOrDecrypted(p.get("mobile"));
        User other = s.account(id);
        if (other != null && other != u) return r("1", "该身份证号已被使用");
        other = s.account(mobile);
        if (other != null && other != u) return r("1", "该手机号已被绑定");
        p.put("idnumber", id);
        p.put("mobile", mobile);
        setProfile(u, p);
        return r("0", "修改成功");
    }

    private void setProfile(User u, Map<String, String> p) {
        for (String k : PROFILE) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) u.profile.put(k, v);
        }
        u.profile.put("province", s.name("province", u.p("provinceid")));
        u.profile.put("city", s.name("city", u.p("cityid")));
        u.profile.put("area", s.name("area", u.p("areaid")));
        String unit = s.name("unit", u.p("unitsid"));
        if (!unit.isEmpty()) u.profile.put("unitsname", unit);
    }

    private J courseRow(Course c) {
        return new J().with("id", c.id).with("name", c.name).with("pic", c.pic).with("price", c.price).with("classesnumber", c.lessons.size());
    }

    private List<J> courseRows(List<String> ids) {
        List<J> list = new ArrayList<>();
        for (String id : ids) if (s.course(id) != null) list.add(courseRow(s.course(id)));
        return list;
    }

    private J courseDetail(User u, Map<String, String> p) {
        Course c = s.course(p.get("id"));
        if (c == null) return r("1", "课程不存在");
        J course = courseRow(c).with("isbuy", s.bought(u, c.id) ? "1" : "0").with("incenter", c.incenter)
                .with("description", c.description).with("edescription", c.edescription).with("expertpic", c.expertpic).with("timelength", c.timelength);
        List<J> lessons = new ArrayList<>();
        boolean first = true;
        for (int i = 0; i < c.lessons.size(); i++) {
            Lesson l = c.lessons.get(i);
            boolean done = u != null && u.finished.contains(l.id);
            long last = u == null ? 0 : u.lasttime.getOrDefault(l.id, 0L);
            lessons.add(new J().with("id", l.id).with("name", l.name).with("address", l.address).with("lasttime", last)
                    .with("isfirst", first && !done ? "0" : "1").with("numbers", String.valueOf(i + 1)));
            first &= done;
        }
        return r("0", OK).with("data", new J().with("course", course).with("classesList", lessons));
    }

    private J studyCenter(User u, Map<String, String> p, boolean history) {
        String years = p.getOrDefault("trainyears", "");
        List<J> list = new ArrayList<>();
        for (TrainClass t : s.trainclasses) {
            if (history ? t.trainend >= 0 : !years.isEmpty() && !years.equals(t.trainyears)) continue;
            boolean bought = u.classes.containsKey(t.id), finished = s.classFinished(u, t);
            list.add(new J().with("id", t.id).with("name", t.name).with("trainend", t.trainend).with("markend", t.markend)
                    .with("isbuy", bought ? 1 : 0).with("isqualified", finished ? 0 : 1)
                    .with("learningSettings", t.learningSettings).with("learningProgress", finished ? "1" : "0")
                    .with("selIsHanging", t.selIsHanging).with("setHangningTime", t.setHangningTime).with("selIsCheat", t.selIsCheat));
        }
        if (list.isEmpty()) return r("1", "暂无数据");
        return paged(list, p, 10);
    }

    private J trainCourses(User u, Map<String, String> p, boolean chosen) {
        TrainClass t = s.trainClass(p.get("tid"));
        J data = new J().with("tprice", t == null ? "0" : t.tprice).with("welcome", t == null ? "" : t.welcome)
                .with("trainClassActivecode", t != null && u != null && !t.activecode.isEmpty() && t.activecode.equals(u.p("activeid")) ? t.id : "");
        List<String> picked = t == null || u == null ? new ArrayList<>() : u.classes.getOrDefault(t.id, new ArrayList<>());
        String[] keys = {"requiredList", "selectiveList", "selectiveZList"};
        J reply = r("0", OK);
        for (int k = 0; k < 3; k++) {
            List<J> rows = new ArrayList<>();
            for (TrainCourse tc : t == null ? new ArrayList<TrainCourse>() : k == 0 ? t.required : k == 1 ? t.electives : t.professional) {
                Course c = s.course(tc.cid);
                rows.add(new J().with("id", tc.id).with("cid", tc.cid).with("name", c.name).with("classcount", tc.classcount)
                        .with("price", money(number(t.tprice) * tc.classcount)).with("ismark", tc.ismark)
                        .with("progress", String.valueOf(s.progress(u, c))).with("isselect", picked.contains(tc.id) ? 1 : 0)
                        .with("selective", t.selective).with("xselclasscount", t.xselclasscount)
                        .with("profession", t.profession).with("zselclasscount", t.zselclasscount));
            }
            data.with(keys[k], k == 2 && !chosen ? paged(rows, p, 30, reply) : rows);
        }
        if (!reply.containsKey("totalPage")) reply.with("currentPage", 1).with("totalPage", 1);
        return reply.with("data", Collections.singletonList(data));
    }

    private J addOrder(User u, Map<String, String> p) {
        List<Map<String, String>> items = new ArrayList<>();
        double sum = 0;
        try {
            for (JsonElement e : JsonParser.parseString(p.getOrDefault("userselectjson", "[]")).getAsJsonArray()) {
                Map<String, String> item = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) item.put(f.getKey(), f.getValue().getAsString());
                TrainClass t = s.trainClass(item.get("tid"));
                if (item.containsKey("tcid") ? t == null || s.trainCourse(t, item.get("tcid")) == null : s.course(item.get("cid")) == null)
                    return r("1", "课程不存在");
                sum += number(item.get("subtotal"));
                items.add(item);
            }
        } catch (RuntimeException e) {
            return r("1", "订单数据有误");
        }
        if (items.isEmpty()) return r("1", "请选择课程");
        String total = p.containsKey("total") ? money(number(p.get("total"))) : money(sum);
        return r("0", "下单成功").with("ordercode", newOrder(u, p.getOrDefault("type", "1"), total, items).code);
    }

    private Order newOrder(User u, String type, String total, List<Map<String, String>> items) {
        Order o = new Order();
        o.code = "XZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.next();
        o.uid = u.UID;
        o.type = type;
        o.total = total;
        o.ctime = now();
        o.items = items;
        s.orders.add(o);
        return o;
    }

    private J pay(User payer, Order o, boolean forOther) {
        if (o == null) return r("1", "订单不存在");
        if (o.status.equals("1")) return r("1", "订单已支付");
        J err = take(payer, o.total);
        if (err != null) return err;
        o.status = "1";
        o.paymethod = "余额支付";
        User owner = s.byUid(o.uid);
        for (Map<String, String> item : o.items) {
            if (item.containsKey("tcid")) {
                List<String> chosen = owner.classes.computeIfAbsent(item.get("tid"), k -> new ArrayList<>());
                if (!chosen.contains(item.get("tcid"))) chosen.add(item.get("tcid"));
            } else if (!owner.courses.contains(item.get("cid"))) {
                owner.courses.add(item.get("cid"));
                owner.cart.removeIf(row -> row.cid.equals(item.get("cid")));
            }
        }
        if (o.type.equals("2")) owner.balance += number(o.total);
        s.messages.add(0, json(new J().with("uid", owner.UID).with("id", s.next()).with("title", "支付成功")
                .with("description", "订单" + o.code + "已支付，金额" + o.total + "元。").with("ctime", now())));
        return r("0", forOther ? "代付成功" : "支付成功");
    }

    private J invoice(User u, Map<String, String> p) {
        JsonObject req;
        try {
            req = JsonParser.parseString(p.getOrDefault("userselectjson", "[]")).getAsJsonArray().get(0).getAsJsonObject();
        } catch (RuntimeException e) {
            return r("1", "发票信息有误");
        }
        String code = req.has("ordercode") ? req.get("ordercode").getAsString() : "";
        Order o = s.order(code);
        if (o == null || !o.uid.equals(u.UID) || !o.status.equals("1")) return r("1", "订单不存在或未支付");
        for (JsonObject i : s.invoices) if (code.equals(i.get("ordercode").getAsString())) return r("1", "该订单已申请发票");
        req.addProperty("uid", u.UID);
        req.addProperty("total", o.total);
        req.addProperty("ctime", now());
        req.addProperty("statusname", "待开票");
        if (!req.has("realname")) req.addProperty("realname", u.p("name"));
        s.invoices.add(0, req);
        return r("0", "发票申请已提交");
    }

    private J orderRow(Order o) {
        return new J().with("code", o.code).with("ctime", o.ctime).with("paymethod", o.paymethod)
                .with("statusname", o.status.equals("1") ? "已完成" : "待支付").with("consignee", "").with("sendStatus", "")
                .with("total", o.total).with("status", o.status);
    }

    // takes money from the balance; null when done, else the error reply
    private J take(User u, String amount) {
        double m = number(amount);
        if (u.balance + 1e-9 < m) return r("1", "余额不足");
        u.balance -= m;
        return null;
    }

    private J paged(List<?> all, Map<String, String> p, int size) {
        J reply = r("0", OK);
        return reply.with("data", paged(all, p, size, reply));
    }

    private static List<?> paged(List<?> all, Map<String, String> p, int size, J reply) {
        int ps = (int) number(p.get("pagesize")), cur = Math.max(1, (int) number(p.get("currentpage")));
        if (ps <= 0) ps = size;
        reply.with("currentPage", cur).with("totalPage", Math.max(1, (all.size() + ps - 1) / ps));
        int from = Math.min(all.size(), (cur - 1) * ps);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + ps)));
    }

    private static List<JsonObject> keyword(List<JsonObject> all, String key, String word) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all) if (word == null || o.get(key).getAsString().contains(word)) list.add(o);
        return list;
    }

    private static List<JsonObject> mine(List<JsonObject> all, User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all) if (u.UID.equals(o.get("uid").getAsString())) list.add(o);
        return list;
    }

    private static JsonObject json(J j) {
        return StubServer.GSON.toJsonTree(j).getAsJsonObject();
    }

    // a phone or ID number sent either plain or encrypted
    private static String plainOrDecrypted(String v) {
        if (v == null || v.matches("[0-9Xx]{6,20}")) return v;
        String d = StubServer.decrypt(v);
        return d == null ? v : d;
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
