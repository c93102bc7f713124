// Part of the local replacement servers (see LocalServers): the workout API. It answers the app's
// eight calls (workout/getHomePageConfig, getClassInfo, getTramCampInfo, getTrainPlan,
// getTrainRecommend; recipe/getRecipePlan, getSimilarRecipe, getRecipeDiscover) and the feedback
// post, working each reply out from the request and stubs/server/data/{courses,recipes}.json.
// Replies are {"success", "message", "data"}.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WorkoutApi implements LocalServers.Api {

    /** Each meal's share of the day's calories: breakfast, lunch, snack, dinner. */
    private static final int[] MEAL_SHARE = {25, 35, 10, 30};
    private static final double[] ACTIVITY_FACTOR = {1.2, 1.55, 1.725};
    /** Per goal (fat loss, muscle gain, shaping): the day's kcal change and carbs/protein/fat %. */
    private static final int[] GOAL_KCAL = {-500, 300, 0};
    private static final int[][] GOAL_SPLIT = {{40, 30, 30}, {50, 25, 25}, {45, 25, 30}};
    private static final int PLAN_DAYS = 7;

    private final JsonObject actions;
    private final Map<String, JsonObject> courses = new LinkedHashMap<>();
    private final Map<String, JsonObject> camps = new LinkedHashMap<>();
    private final JsonArray categories;
    private final JsonObject levels;
    private final JsonObject restDay;
    private final JsonObject foods;
    private final List<JsonObject> simpleMeals = new ArrayList<>();
    private final List<JsonObject> recipes = new ArrayList<>();
    private final JsonArray discover;
    private final Files files;

    WorkoutApi(JsonElement courseData, JsonElement recipeData, Files files) {
        JsonObject data = courseData.getAsJsonObject();
        this.files = files;
        actions = data.getAsJsonObject("actions");
        categories = data.getAsJsonArray("categories");
        levels = data.getAsJsonObject("levels");
        restDay = data.getAsJsonObject("restDay");
        int longest = 0;
        for (JsonElement e : data.getAsJsonArray("courses")) {
            final JsonObject course = e.getAsJsonObject();
            final String id = course.get("id").getAsString();
            courses.put(id, course);
            files.register("/files/course/" + id + "/res.zip", () -> Files.zip(actionIds(course), true));
            files.register("/files/course/" + id + "/audio.zip", () -> Files.zip(actionIds(course), false));
            for (JsonElement step : course.getAsJsonArray("steps")) {
                longest = Math.max(longest, Integer.parseInt(step.getAsJsonArray().get(1).getAsString().substring(1)));
            }
            longest = Math.max(longest, course.get("rest").getAsInt());
        }
        for (JsonElement e : data.getAsJsonArray("camps")) {
            camps.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        }
        // The shared clips: every number the app counts or announces, and the named cues.
        final List<String> clips = new ArrayList<>();
        for (int i = 1; i <= longest; i++) {
            clips.add(String.valueOf(i));
        }
        for (JsonElement e : data.getAsJsonArray("publicClips")) {
            clips.add(e.getAsString());
        }
        files.register("/files/audio/public.zip", () -> Files.zip(clips, false));

        JsonObject recipeObject = recipeData.getAsJsonObject();
        foods = recipeObject.getAsJsonObject("foods");
        for (JsonElement e : recipeObject.getAsJsonArray("simple")) {
            simpleMeals.add(e.getAsJsonObject());
        }
        for (JsonElement e : recipeObject.getAsJsonArray("recipes")) {
            recipes.add(e.getAsJsonObject());
        }
        discover = recipeObject.getAsJsonArray("discover");
    }

    @Override
    public String answer(String path, String request, String base) {
        JsonObject req = new JsonParser().parse(request).getAsJsonObject();
        JsonObject head = req.has("phead") && req.get("phead").isJsonObject() ? req.getAsJsonObject("phead") : new JsonObject();
        String lang = string(head, "lang", "en");
        String call = path.substring(path.indexOf("/api/v1/") + "/api/v1/".length());
        switch (call) {
            case "workout/getHomePageConfig":
                return ok(homePage(lang, base));
            case "workout/getClassInfo": {
                JsonObject course = courses.get(string(req, "classCode", ""));
                return course == null ? fail("unknown class code " + string(req, "classCode", ""))
                        : ok(groupInfo(course, lang, base));
            }
            case "workout/getTramCampInfo": {
                JsonObject camp = camps.get(string(req, "traincampCode", ""));
                return camp == null ? fail("unknown training camp " + string(req, "traincampCode", ""))
                        : ok(campDays(camp, lang, base));
            }
            case "workout/getTrainPlan": {
                JsonObject demand = object(req, "workoutDemand");
                JsonObject plan = new JsonObject();
                plan.add("trainCamp", camp(rank(camps.values(), demand, new HashSet<String>(), "code").get(0), lang, base));
                return ok(plan);
            }
            case "workout/getTrainRecommend":
                return ok(recommend(req, lang, base));
            case "recipe/getRecipePlan":
                return ok(recipePlan(object(req, "userInfo"), base));
            case "recipe/getSimilarRecipe":
                return ok(similar(req, base));
            case "recipe/getRecipeDiscover":
                return ok(discover(base));
            default:
                return fail("unknown call " + call);
        }
    }

    /** The feedback post: "1" when it carries a text, as the app counts success. */
    String feedback(String body) {
        try {
            JsonObject form = new JsonParser().parse(body).getAsJsonObject();
            return string(form, "detail", "").trim().isEmpty() ? "0" : "1";
        } catch (RuntimeException e) {
            return "0";
        }
    }

    // ---- courses and camps ----

    private JsonObject homePage(String lang, String base) {
        JsonObject page = new JsonObject();
        page.addProperty("publicAudioUrl", base + "/files/audio/public.zip");
        page.addProperty("publicAudioSize", files.sizeKb("/files/audio/public.zip"));
        JsonArray list = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject category = new JsonObject();
            category.addProperty("name", text(e.getAsJsonObject().get("name"), lang));
            JsonArray items = new JsonArray();
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("courses")) {
                items.add(course(courses.get(id.getAsString()), lang, base));
            }
            category.add("courses", items);
            list.add(category);
        }
        page.add("homePageList", list);
        JsonArray campList = new JsonArray();
        for (JsonObject camp : camps.values()) {
            campList.add(camp(camp, lang, base));
        }
        page.add("trainingCampList", campList);
        return page;
    }

    /** A step's seconds: repetitions times the action's pace, or its timer. */
    private double seconds(JsonArray step) {
        String amount = step.get(1).getAsString();
        int n = Integer.parseInt(amount.substring(1));
        return amount.startsWith("x") ? n * actions.getAsJsonObject(step.get(0).getAsString()).get("countTime").getAsDouble() : n;
    }

    private int kcal(JsonObject course) {
        double kcal = 0;
        for (JsonElement e : course.getAsJsonArray("steps")) {
            double met = actions.getAsJsonObject(e.getAsJsonArray().get(0).getAsString()).get("met").getAsDouble();
            kcal += met * 3.5 * 70 / 200 * seconds(e.getAsJsonArray()) / 60;
        }
        return Math.max(1, (int) Math.round(kcal));
    }

    private int minutes(JsonObject course) {
        JsonArray steps = course.getAsJsonArray("steps");
        double total = course.get("rest").getAsInt() * (steps.size() - 1);
        for (JsonElement e : steps) {
            total += seconds(e.getAsJsonArray());
        }
        return (int) Math.ceil(total / 60);
    }

    private List<String> actionIds(JsonObject course) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement e : course.getAsJsonArray("steps")) {
            ids.add(e.getAsJsonArray().get(0).getAsString());
        }
        return new ArrayList<>(ids);
    }

    private JsonObject course(JsonObject course, String lang, String base) {
        String id = course.get("id").getAsString();
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("versionCode", course.get("version").getAsString());
        c.addProperty("name", text(course.get("name"), lang));
        c.addProperty("outerBanner", base + "/files/img/course_" + id + "_outer.png");
        c.addProperty("innerBanner", base + "/files/img/course_" + id + "_inner.png");
        c.addProperty("kcal", kcal(course));
        c.addProperty("duration", minutes(course));
        c.addProperty("difficulty", course.get("level").getAsInt() - 1);
        c.addProperty("resourceUrl", base + "/files/course/" + id + "/res.zip");
        c.addProperty("resourceSize", files.sizeKb("/files/course/" + id + "/res.zip"));
        c.addProperty("audioResourceUrl", base + "/files/course/" + id + "/audio.zip");
        c.addProperty("audioResourceSize", files.sizeKb("/files/course/" + id + "/audio.zip"));
        return c;
    }

    private JsonObject groupInfo(JsonObject course, String lang, String base) {
        JsonArray list = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("steps")) {
            JsonArray step = e.getAsJsonArray();
            String id = step.get(0).getAsString();
            JsonObject action = actions.getAsJsonObject(id);
            String amount = step.get(1).getAsString();
            JsonObject a = new JsonObject();
            a.addProperty("id", id);
            a.addProperty("title", text(action.get("title"), lang));
            a.addProperty("bgImage", base + "/files/img/action_" + id + ".png");
            a.addProperty("fitCount", amount.startsWith("x") ? Integer.parseInt(amount.substring(1)) : -1);
            a.addProperty("fitTimer", amount.startsWith("t") ? Integer.parseInt(amount.substring(1)) : -1);
            a.addProperty("countTime", action.get("countTime").getAsDouble());
            a.addProperty("sleepTimer", course.get("rest").getAsInt());
            list.add(a);
        }
        JsonObject group = new JsonObject();
        group.add("actions", list);
        return group;
    }

    private JsonObject camp(JsonObject camp, String lang, String base) {
        String code = camp.get("code").getAsString();
        int kcal = 0;
        int minutes = 0;
        JsonArray days = camp.getAsJsonArray("days");
        for (JsonElement day : days) {
            for (JsonElement id : day.getAsJsonArray()) {
                kcal += kcal(courses.get(id.getAsString()));
                minutes += minutes(courses.get(id.getAsString()));
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("versionCode", camp.get("version").getAsString());
        c.addProperty("code", code);
        c.addProperty("lang", lang);
        c.addProperty("name", text(camp.get("name"), lang));
        c.addProperty("traincampBgOuter", base + "/files/img/camp_" + code + "_outer.png");
        c.addProperty("traincampBgInner", base + "/files/img/camp_" + code + "_inner.png");
        c.addProperty("daysNum", days.size());
        c.addProperty("kcal", kcal);
        c.addProperty("totalTime", minutes);
        c.addProperty("isPay", camp.get("pay").getAsInt());
        c.addProperty("level", text(levels.get(camp.get("level").getAsString()), lang));
        c.addProperty("introduction", text(camp.get("introduction"), lang));
        c.addProperty("trainCampIntr", text(camp.get("effect"), lang));
        return c;
    }

    private JsonObject campDays(JsonObject camp, String lang, String base) {
        JsonObject data = new JsonObject();
        data.addProperty("versionCode", camp.get("version").getAsString());
        data.addProperty("lang", lang);
        data.addProperty("introduction", text(camp.get("introduction"), lang));
        data.addProperty("trainCampIntr", text(camp.get("effect"), lang));
        data.addProperty("fitnessEquipment", text(camp.get("equipment"), lang));
        data.addProperty("level", text(levels.get(camp.get("level").getAsString()), lang));
        JsonArray days = new JsonArray();
        int index = 0;
        for (JsonElement e : camp.getAsJsonArray("days")) {
            index++;
            JsonObject day = new JsonObject();
            JsonArray classes = new JsonArray();
            int kcal = 0;
            int minutes = 0;
            int level = 1;
            for (JsonElement id : e.getAsJsonArray()) {
                JsonObject course = courses.get(id.getAsString());
                classes.add(course(course, lang, base));
                kcal += kcal(course);
                minutes += minutes(course);
                level = Math.max(level, course.get("level").getAsInt());
            }
            // A rest day shows its code as its label.
            day.addProperty("code", classes.size() == 0 ? text(restDay, lang) : "d" + index);
            day.addProperty("totalTime", minutes);
            day.addProperty("totalKcal", kcal);
            day.add("classes", classes);
            day.addProperty("level", text(levels.get(String.valueOf(level)), lang));
            days.add(day);
        }
        data.add("days", days);
        return data;
    }

    /**
     * The items best fitting the demand first: the body part counts most, then the goal, then how
     * near the level is; items the user already has (by key) are left out. Ties keep data order.
     */
    private List<JsonObject> rank(Iterable<JsonObject> items, JsonObject demand, Set<String> have, final String key) {
        final int target = demand != null && demand.has("target") ? demand.get("target").getAsInt() : 0;
        final int level = demand != null && demand.has("level") ? demand.get("level").getAsInt() : 0;
        final int part = demand != null && demand.has("bodyPart") ? Integer.parseInt(demand.get("bodyPart").getAsString()) : -1;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items) {
            if (!have.contains(item.get(key).getAsString())) {
                list.add(item);
            }
        }
        final Map<JsonObject, Integer> score = new LinkedHashMap<>();
        for (JsonObject item : list) {
            int s = 0;
            JsonArray parts = item.has("parts") ? item.getAsJsonArray("parts") : null;
            if (part > 0 && (parts != null ? contains(parts, part) : item.get("part").getAsInt() == part)) {
                s += 6;
            }
            if (target > 0 && contains(item.getAsJsonArray("targets"), target)) {
                s += 3;
            }
            if (level > 0) {
                s += 2 - Math.abs(level - item.get("level").getAsInt());
            }
            score.put(item, s);
        }
        list.sort(Comparator.comparing((JsonObject o) -> -score.get(o)));
        return list;
    }

    private JsonObject recommend(JsonObject req, String lang, String base) {
        JsonObject demand = object(req, "demand");
        Set<String> haveCourses = new HashSet<>(Arrays.asList(string(req, "classCodes", "").split(",")));
        Set<String> haveCamps = new HashSet<>(Arrays.asList(string(req, "trainCampCodes", "").split(",")));
        JsonArray courseList = new JsonArray();
        for (JsonObject course : first(rank(courses.values(), demand, haveCourses, "id"), 4)) {
            courseList.add(course(course, lang, base));
        }
        JsonArray campList = new JsonArray();
        for (JsonObject camp : first(rank(camps.values(), demand, haveCamps, "code"), 2)) {
            campList.add(camp(camp, lang, base));
        }
        JsonObject data = new JsonObject();
        data.add("trainingCampList", campList);
        data.add("classList", courseList);
        return data;
    }

    // ---- recipes ----

    /**
     * A week of meals for the user's body data: the day's calories are the resting need
     * (Mifflin-St Jeor, between its male and female forms as the app sends no sex) times the
     * activity factor, plus the goal's change. Each meal takes its share; preference 1 (simple
     * and fast) gets plain foods scaled to that share, 2 cooked recipes nearest to it, rotating
     * over the nearest three. A day under 1000 kcal is refused with caloriesTotal -1.
     */
    private JsonObject recipePlan(JsonObject user, String base) {
        int age = user != null && user.has("age") ? user.get("age").getAsInt() : 0;
        int height = user != null && user.has("height") ? user.get("height").getAsInt() : 175;
        int weight = user != null && user.has("weight") ? user.get("weight").getAsInt() : 70;
        int coefficient = clamp(user != null && user.has("coefficient") ? user.get("coefficient").getAsInt() : 1, 1, 3);
        int target = clamp(user != null && user.has("target") ? user.get("target").getAsInt() : 1, 1, 3);
        int preference = user != null && user.has("preference") ? user.get("preference").getAsInt() : 1;
        double rest = 10 * weight + 6.25 * height - 5 * age - 78;
        int daily = (int) Math.round(rest * ACTIVITY_FACTOR[coefficient - 1] + GOAL_KCAL[target - 1]);
        JsonObject plan = new JsonObject();
        JsonArray days = new JsonArray();
        if (daily < 1000) {
            plan.addProperty("planDays", 0);
            plan.addProperty("caloriesTotal", -1);
            plan.add("recipeList", days);
            return plan;
        }
        int[] split = GOAL_SPLIT[target - 1];
        plan.addProperty("planDays", PLAN_DAYS);
        plan.addProperty("caloriesTotal", daily);
        plan.addProperty("carbsTotal", Math.round(daily * split[0] / 100f / 4));
        plan.addProperty("proteinTotal", Math.round(daily * split[1] / 100f / 4));
        plan.addProperty("fatTotal", Math.round(daily * split[2] / 100f / 9));
        String[] slots = {"breakfast", "lunch", "snack", "dinner"};
        for (int d = 0; d < PLAN_DAYS; d++) {
            JsonObject day = new JsonObject();
            for (int meal = 1; meal <= 4; meal++) {
                final int share = daily * MEAL_SHARE[meal - 1] / 100;
                if (preference == 1) {
                    List<JsonObject> pool = ofMeal(simpleMeals, meal);
                    day.add(slots[meal - 1], simpleMeal(pool.get(d % pool.size()), share, base));
                } else {
                    List<JsonObject> pool = ofMeal(recipes, meal);
                    pool.sort(Comparator.comparing((JsonObject r) -> Math.abs(r.get("kcal").getAsInt() - share)));
                    day.add(slots[meal - 1], recipe(pool.get(d % Math.min(3, pool.size())), base));
                }
            }
            days.add(day);
        }
        plan.add("recipeList", days);
        return plan;
    }

    /**
     * Other choices for a meal: for a plain food, the foods of its group; for a recipe (or an
     * unknown code), the recipes of its meal category. Ordered by the goal: fat loss lightest
     * first, muscle gain most protein first, shaping nearest in calories first.
     */
    private JsonObject similar(JsonObject req, String base) {
        final String code = string(req, "code", "");
        int category = req.has("category") ? req.get("category").getAsInt() : 1;
        final int target = req.has("target") ? req.get("target").getAsInt() : 1;
        JsonObject data = new JsonObject();
        if (foods.has(code)) {
            final JsonObject food = foods.getAsJsonObject(code);
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : foods.entrySet()) {
                JsonObject other = e.getValue().getAsJsonObject();
                if (!e.getKey().equals(code) && other.get("group").equals(food.get("group"))) {
                    list.add(food(e.getKey(), 1, other.get("portion").getAsInt()));
                }
            }
            final int kcal = food(code, 1, food.get("portion").getAsInt()).get("calories").getAsInt();
            list.sort(byGoal(target, kcal));
            data.add("similarFood", array(list));
            return data;
        }
        for (JsonObject r : recipes) {
            if (r.get("code").getAsString().equals(code)) {
                category = r.get("meal").getAsInt();
            }
        }
        for (JsonObject s : simpleMeals) {
            if (s.get("code").getAsString().equals(code)) {
                category = s.get("meal").getAsInt();
            }
        }
        int kcal = 0;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : ofMeal(recipes, category)) {
            if (r.get("code").getAsString().equals(code)) {
                kcal = r.get("kcal").getAsInt();
            } else {
                list.add(recipe(r, base));
            }
        }
        list.sort(byGoal(target, kcal));
        data.add("similarRecipe", array(list));
        return data;
    }

    private JsonArray discover(String base) {
        JsonArray groups = new JsonArray();
        for (JsonElement e : discover) {
            JsonObject rule = e.getAsJsonObject();
            String field = rule.get("field").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject r : recipes) {
                JsonObject message = recipe(r, base);
                int value = message.get(field).getAsInt();
                if ((!rule.has("min") || value >= rule.get("min").getAsInt())
                        && (!rule.has("max") || value <= rule.get("max").getAsInt())) {
                    list.add(message);
                }
            }
            if (list.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("type", rule.get("type").getAsString());
                group.add("discover", list);
                groups.add(group);
            }
        }
        return groups;
    }

    private static Comparator<JsonObject> byGoal(int target, final int kcal) {
        if (target == 1) {
            return Comparator.comparing((JsonObject o) -> o.get("calories").getAsInt());
        }
        if (target == 2) {
            return Comparator.comparing((JsonObject o) -> -o.get("protein").getAsInt());
        }
        return Comparator.comparing((JsonObject o) -> Math.abs(o.get("calories").getAsInt() - kcal));
    }

    private static List<JsonObject> ofMeal(List<JsonObject> items, int meal) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items) {
            if (item.get("meal").getAsInt() == meal) {
                list.add(item);
            }
        }
        return list;
    }

    private JsonObject recipe(JsonObject r, String base) {
        JsonObject m = new JsonObject();
        m.addProperty("code", r.get("code").getAsString());
        m.addProperty("name", r.get("name").getAsString());
        m.addProperty("preview", base + "/files/img/recipe_" + r.get("code").getAsString() + ".png");
        m.addProperty("directions", r.get("directions").getAsString());
        m.addProperty("ingredients", r.get("ingredients").getAsString());
        m.addProperty("classification", r.get("meal").getAsInt());
        m.addProperty("calories", r.get("kcal").getAsInt());
        m.addProperty("carbs", r.get("carbs").getAsInt());
        m.addProperty("fat", r.get("fat").getAsInt());
        m.addProperty("protein", r.get("protein").getAsInt());
        m.addProperty("cookingTime", r.get("time").getAsInt());
        return m;
    }

    /** A plain-food meal with its portions scaled (half to two and a half times) to kcal. */
    private JsonObject simpleMeal(JsonObject meal, int kcal, String base) {
        double whole = 0;
        for (JsonElement e : meal.getAsJsonArray("foods")) {
            JsonArray f = e.getAsJsonArray();
            JsonObject food = foods.getAsJsonObject(f.get(0).getAsString());
            whole += food.getAsJsonArray("per100").get(0).getAsDouble() * food.get("portion").getAsInt() * f.get(1).getAsInt() / 100;
        }
        double scale = Math.max(0.5, Math.min(2.5, kcal / whole));
        JsonArray list = new JsonArray();
        int[] totals = new int[4];
        StringBuilder ingredients = new StringBuilder();
        for (JsonElement e : meal.getAsJsonArray("foods")) {
            JsonArray f = e.getAsJsonArray();
            String code = f.get(0).getAsString();
            int num = f.get(1).getAsInt();
            int grams = (int) Math.max(5, Math.round(foods.getAsJsonObject(code).get("portion").getAsInt() * num * scale / 5) * 5);
            JsonObject item = food(code, num, grams);
            list.add(item);
            String[] keys = {"calories", "carbs", "fat", "protein"};
            for (int i = 0; i < 4; i++) {
                totals[i] += item.get(keys[i]).getAsInt();
            }
            ingredients.append(ingredients.length() > 0 ? ";;" : "").append(grams).append(" g ").append(item.get("name").getAsString());
        }
        JsonObject m = new JsonObject();
        m.addProperty("code", meal.get("code").getAsString());
        m.addProperty("name", meal.get("name").getAsString());
        m.addProperty("preview", base + "/files/img/recipe_" + meal.get("code").getAsString() + ".png");
        m.addProperty("ingredients", ingredients.toString());
        m.addProperty("directions", "");
        m.addProperty("classification", meal.get("meal").getAsInt());
        m.addProperty("calories", totals[0]);
        m.addProperty("carbs", totals[1]);
        m.addProperty("fat", totals[2]);
        m.addProperty("protein", totals[3]);
        m.addProperty("cookingTime", 0);
        m.add("foodList", list);
        return m;
    }

    private JsonObject food(String code, int num, int grams) {
        JsonObject food = foods.getAsJsonObject(code);
        JsonArray per100 = food.getAsJsonArray("per100");
        JsonObject f = new JsonObject();
        f.addProperty("code", code);
        f.addProperty("name", food.get("name").getAsString());
        f.addProperty("calories", Math.round(per100.get(0).getAsFloat() * grams / 100));
        f.addProperty("carbs", Math.round(per100.get(1).getAsFloat() * grams / 100));
        f.addProperty("fat", Math.round(per100.get(2).getAsFloat() * grams / 100));
        f.addProperty("protein", Math.round(per100.get(3).getAsFloat() * grams / 100));
        f.addProperty("foodGram", grams);
        f.addProperty("foodNum", num);
        return f;
    }

    // ---- small helpers ----

    private static String ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 1);
        reply.addProperty("message", "");
        reply.add("data", data);
        return reply.toString();
    }

    private static String fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 0);
        reply.addProperty("message", message);
        return reply.toString();
    }

    /** A text in the language asked for, else its base language, else English. */
    static String text(JsonElement value, String lang) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (!value.isJsonObject()) {
            return value.getAsString();
        }
        JsonObject texts = value.getAsJsonObject();
        String l = lang == null ? "en" : lang.toLowerCase();
        if (texts.has(l)) {
            return texts.get(l).getAsString();
        }
        if (l.contains("-") && texts.has(l.substring(0, l.indexOf('-')))) {
            return texts.get(l.substring(0, l.indexOf('-'))).getAsString();
        }
        return texts.has("en") ? texts.get("en").getAsString() : "";
    }

    private static String string(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    private static JsonObject object(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    private static boolean contains(JsonArray array, int value) {
        for (JsonElement e : array) {
            if (e.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static <T> List<T> first(List<T> list, int n) {
        return list.subList(0, Math.min(n, list.size()));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }
}
