/*
 * Builds the endpoint URLs that HttpHelper posts to, each by appending a relative path to a base
 * URL fixed when the class is initialized.
 */
package com.lannera.workout.exercise.http;

public class HttpUrlConstant {
    /**
     * The host is a placeholder. The system property "workout.api.url" (e.g.
     * "http://127.0.0.1:8080/api/v1/", ending with "/") replaces it, so runs and tests reach a
     * local server; it is read once, when this class is first used.
     */
    public static final String FIT_MAN_BASE_URL = System.getProperty("workout.api.url", "https://api.workout.example/api/v1/");
    /**
     * The three recipe URLs are built from this alias. Since it equals the main base, workout and
     * recipe paths share one host, and changing only this alias would move only those three.
     */
    public static final String FIT_MAN_RECIPES_BASE_URL = FIT_MAN_BASE_URL;

    /**
     * The path constants are used here, by qualified name, before they are declared. That works
     * because they are constant string literals, inlined at compile time. FIT_MAN_BASE_URL is
     * computed at initialization, so it must be declared above this line. For example, the base
     * followed by "workout/getClassInfo" gives the class info URL.
     */
    public static final String URL_GET_HOME_PAGE_CONFIG = HttpUrlConstant.FIT_MAN_BASE_URL + HttpUrlConstant.HOME_PAGE_CONFIG;
    public static final String URL_GET_CLASS_INFO = HttpUrlConstant.FIT_MAN_BASE_URL + HttpUrlConstant.CLASS_INFO;
    public static final String URL_GET_TRAM_CAMP_INFO = HttpUrlConstant.FIT_MAN_BASE_URL + HttpUrlConstant.TRAM_CAMP_INFO;
    public static final String URL_GET_WORKOUT_PLAN = HttpUrlConstant.FIT_MAN_BASE_URL + HttpUrlConstant.WORKOUT_PLAN;
    public static final String URL_GET_TRAIN_RECOMMEND = HttpUrlConstant.FIT_MAN_BASE_URL + HttpUrlConstant.TRAIN_RECOMMEND;
    public static final String URL_GET_RECIPES_INFO = HttpUrlConstant.FIT_MAN_RECIPES_BASE_URL + HttpUrlConstant.RECIPES_INFO;
    // 相似食物
    public static final String URL_SIMILAR_RECIPE = HttpUrlConstant.FIT_MAN_RECIPES_BASE_URL + HttpUrlConstant.GET_SIMILAR_RECIPE;

    public static final String URL_RECIPE_DISCOVER = HttpUrlConstant.FIT_MAN_RECIPES_BASE_URL +
            HttpUrlConstant.GET_RECIPE_DISCOVER;

    public static final String HOME_PAGE_CONFIG = "workout/getHomePageConfig";
    public static final String CLASS_INFO = "workout/getClassInfo";
    public static final String TRAM_CAMP_INFO = "workout/getTramCampInfo";
    public static final String WORKOUT_PLAN = "workout/getTrainPlan";
    public static final String TRAIN_RECOMMEND = "workout/getTrainRecommend";

    // 饮食配置信息
    public static final String RECIPES_INFO = "recipe/getRecipePlan";
    // 相似食物
    public static final String GET_SIMILAR_RECIPE = "recipe/getSimilarRecipe";
    // 发现美食
    public static final String GET_RECIPE_DISCOVER = "recipe/getRecipeDiscover";
}
