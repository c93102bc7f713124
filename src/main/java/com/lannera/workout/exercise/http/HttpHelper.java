/*
 * Sends workout and recipe queries to the server, all through the same steps. A request bean is
 * turned into JSON with the shared Gson, encrypted with DesCipher, and posted by
 * HttpUtils.postJson to a URL from HttpUrlConstant. The reply is read in an okhttp3 Callback,
 * decrypted, and parsed into a response envelope. It then goes to the caller's IResponse:
 * onSuccess with the typed data when the envelope's success flag is 1, onFail with the server's
 * message otherwise. A failed call, a missing body, or an exception while building, encrypting,
 * decrypting or parsing also ends in onFail with an exception message.
 */
package com.lannera.workout.exercise.http;

import android.content.Context;

import com.lannera.workout.exercise.http.bean.DiscoverDietData;
import com.lannera.workout.exercise.http.bean.DiscoverRecipeResonseData;
import com.lannera.workout.exercise.http.bean.DiscoverRecipesRequestBody;
import com.lannera.workout.exercise.http.bean.FoodData;
import com.lannera.workout.exercise.http.bean.HomePageData;
import com.lannera.workout.exercise.http.bean.HttpClassInfoBody;
import com.lannera.workout.exercise.http.bean.HttpSimilarRequestBody;
import com.lannera.workout.exercise.http.bean.HttpTrainRecommendBody;
import com.lannera.workout.exercise.http.bean.HttpTramCampInfoBody;
import com.lannera.workout.exercise.http.bean.HttpWotkoutPlanBody;
import com.lannera.workout.exercise.http.bean.RecipesRequestBody;
import com.lannera.workout.exercise.http.bean.RecipesUserInfo;
import com.lannera.workout.exercise.http.bean.ResonseData;
import com.lannera.workout.exercise.http.bean.SimilarFoodData;
import com.lannera.workout.exercise.http.bean.SimilarSimpleFoodData;
import com.lannera.workout.exercise.http.bean.TrainRecommendData;
import com.lannera.workout.exercise.http.bean.TramCampData;
import com.lannera.workout.exercise.http.bean.WorkoutPlanData;
import com.lannera.workout.exercise.model.bean.GroupInfo;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DesCipher;
import com.lannera.workout.exercise.tools.util.HttpUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpHelper {
    /**
     * Every log line this class writes carries this tag, whichever method writes it.
     */
    public static final String TAG = "CourseHelper";
    /**
     * Each method serializes its request body with this one Gson instance through toJson. Replies
     * are parsed by the response bean classes' own fromJson methods.
     */
    public static Gson sGson = new Gson();
    /**
     * Read once from HandlerHub, when the class is first initialized. Later calls keep that value.
     * Most context-based request bodies below take this field, while getRecipesInfo takes a
     * Context argument instead.
     */
    public static Context sContext = HandlerHub.getContext();

    /**
     * Fetches the home page configuration. The request body is built from the shared context
     * alone, and the reply's data is parsed as HomePageData.
     */
    public static void getHomePageConfig(final IResponse<HomePageData> myResponse) {
        try {
            HttpClassInfoBody httpRequestBody = new HttpClassInfoBody(sContext);
            // Gson's default mapping uses the body bean's field names as JSON keys unless those
            // fields are annotated otherwise.
            String requestStr = sGson.toJson(httpRequestBody);
            Logger.info(TAG, "请求参数：" + requestStr);
            // The plain JSON is logged before encryption and the encrypted string after it, so
            // both forms of the outgoing request appear in the log.
            String desStr = requestStr;
            desStr = DesCipher.encrypt(desStr);
            Logger.info(TAG, "参数加密后：" + desStr);
            // Results reach myResponse only through this callback, or through the outer catch. The
            // method itself returns nothing.
            HttpUtils.postJson(HttpUrlConstant.URL_GET_HOME_PAGE_CONFIG, desStr, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Runs when the call could not complete. The IOException's message is passed
                    // on as the error text, and it may be null.
                    Logger.info(TAG, "请求发生异常：" + e.getMessage());
                    myResponse.onFail(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Both the response and its body are checked before reading, so a missing body
                    // becomes the plain "response body is empty" failure instead of a
                    // NullPointerException.
                    if (response != null && response.body() != null) {
                        // The body is read outside the inner try, and an OkHttp response body can
                        // be consumed only once. An IOException while reading leaves onResponse
                        // through its throws clause instead of reaching onFail.
                        String responseStr = response.body().string();
                        try {
                            // The reply comes back encrypted like the request, so it is decrypted
                            // before it is logged or parsed.
                            responseStr = DesCipher.decrypt(responseStr);
                            Logger.info(TAG, "getHomePageConfig onResponse : " + responseStr);
                            // fromJson is given the target class so the envelope's data is parsed
                            // as HomePageData. The variable is a raw ResonseData, which is why the
                            // success path casts getData.
                            ResonseData resonseData = ResonseData.fromJson(responseStr, HomePageData.class);
                            // Only a success value of exactly 1 counts as success. Any other
                            // value, such as 0, sends the envelope's message to onFail.
                            if (resonseData.getSuccess() == 1) {
                                myResponse.onSuccess((HomePageData) resonseData.getData());
                            } else {
                                myResponse.onFail(resonseData.getMessage());
                            }
                        } catch (Exception e) {
                            // Exceptions from decrypting, parsing or the cast land here. So does
                            // one thrown by the caller's own onSuccess, in which case onFail is
                            // called after onSuccess.
                            myResponse.onFail(e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        myResponse.onFail("response body is empty");
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building, serializing or encrypting the request throws, or when
            // postJson itself throws right away. The failure goes to the same onFail used for
            // network errors.
            Logger.info(TAG, "请求发生异常：" + e.getMessage());
            myResponse.onFail(e.getMessage());
        }
    }

    /**
     * Fetches one class's details and parses the data as GroupInfo. Like getTramCampInfo, it takes
     * the callback before its other arguments, while getTrainRecommendInfo and the recipe methods
     * take it last.
     */
    public static void getClassInfo(final IResponse<GroupInfo> myResponse, String classId) {
        try {
            // Unlike getHomePageConfig's body, this one carries classId along with the shared
            // context.
            HttpClassInfoBody httpRequestBody = new HttpClassInfoBody(sContext, classId);
            String requestStr = sGson.toJson(httpRequestBody);
            Logger.info(TAG, "请求参数：" + requestStr);
            String desStr = requestStr;
            desStr = DesCipher.encrypt(desStr);
            Logger.info(TAG, "参数加密后：" + desStr);
            HttpUtils.postJson(HttpUrlConstant.URL_GET_CLASS_INFO, desStr, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.info(TAG, "请求发生异常：" + e.getMessage());
                    myResponse.onFail(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.body() != null) {
                        String responseStr = response.body().string();
                        try {
                            responseStr = DesCipher.decrypt(responseStr);
                            Logger.info(TAG, "getClassInfo onResponse : " + responseStr);
                            ResonseData resonseData = ResonseData.fromJson(responseStr, GroupInfo.class);
                            if (resonseData.getSuccess() == 1) {
                                myResponse.onSuccess((GroupInfo) resonseData.getData());
                            } else {
                                myResponse.onFail(resonseData.getMessage());
                            }
                        } catch (Exception e) {
                            myResponse.onFail(e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        myResponse.onFail("response body is empty");
                    }
                }
            });
        } catch (Exception e) {
            Logger.info(TAG, "请求发生异常：" + e.getMessage());
            myResponse.onFail(e.getMessage());
        }
    }

    /**
     * Fetches camp data for one class and level. Both ids go into HttpTramCampInfoBody with the
     * shared context, and the reply's data is parsed as TramCampData.
     */
    public static void getTramCampInfo(final IResponse<TramCampData> myResponse, String classId, String levelId) {
        try {
            HttpTramCampInfoBody httpRequestBody = new HttpTramCampInfoBody(sContext, classId, levelId);
            String requestStr = sGson.toJson(httpRequestBody);
            Logger.info(TAG, "请求参数：" + requestStr);
            String desStr = requestStr;
            desStr = DesCipher.encrypt(desStr);
            Logger.info(TAG, "参数加密后：" + desStr);
            HttpUtils.postJson(HttpUrlConstant.URL_GET_TRAM_CAMP_INFO, desStr, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.info(TAG, "请求发生异常：" + e.getMessage());
                    myResponse.onFail(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.body() != null) {
                        String responseStr = response.body().string();
                        try {
                            responseStr = DesCipher.decrypt(responseStr);
                            Logger.info(TAG, "getTramCampInfo onResponse : " + responseStr);
                            ResonseData resonseData = ResonseData.fromJson(responseStr, TramCampData.class);
                            if (resonseData.getSuccess() == 1) {
                                myResponse.onSuccess((TramCampData) resonseData.getData());
                            } else {
                                myResponse.onFail(resonseData.getMessage());
                            }
                        } catch (Exception e) {
                            myResponse.onFail(e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        myResponse.onFail("response body is empty");
                    }
                }
            });
        } catch (Exception e) {
            Logger.info(TAG, "请求发生异常：" + e.getMessage());
            myResponse.onFail(e.getMessage());
        }
    }

    /**
     * Fetches the workout plan from a body built on the shared context, and parses the reply's
     * data as WorkoutPlanData.
     */
    public static void getWorkoutPlanInfo(final IResponse<WorkoutPlanData> myResponse) {
        try {
            HttpWotkoutPlanBody httpRequestBody = new HttpWotkoutPlanBody(sContext);
            String requestStr = sGson.toJson(httpRequestBody);
            Logger.info(TAG, "请求参数：" + requestStr);
            // Logging the target URL shows where a system-property override of the base URL
            // actually points.
            Logger.info(TAG, "请求地址：" + HttpUrlConstant.URL_GET_WORKOUT_PLAN);
            String desStr = requestStr;
            desStr = DesCipher.encrypt(desStr);
            Logger.info(TAG, "参数加密后：" + desStr);
            HttpUtils.postJson(HttpUrlConstant.URL_GET_WORKOUT_PLAN, desStr, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.info(TAG, "请求发生异常：" + e.getMessage());
                    myResponse.onFail(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.body() != null) {
                        String responseStr = response.body().string();
                        try {
                            responseStr = DesCipher.decrypt(responseStr);
                            Logger.info(TAG, "getWorkoutPlanInfo onResponse : " + responseStr);
                            ResonseData resonseData = ResonseData.fromJson(responseStr, WorkoutPlanData.class);
                            if (resonseData.getSuccess() == 1) {
                                myResponse.onSuccess((WorkoutPlanData) resonseData.getData());
                            } else {
                                myResponse.onFail(resonseData.getMessage());
                            }
                        } catch (Exception e) {
                            myResponse.onFail(e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        myResponse.onFail("response body is empty");
                    }
                }
            });
        } catch (Exception e) {
            Logger.info(TAG, "请求发生异常：" + e.getMessage());
            myResponse.onFail(e.getMessage());
        }
    }

    /**
     * Fetches training recommendations for the given injured parts and workout level, and parses
     * the reply's data as TrainRecommendData.
     */
    public static void getTrainRecommendInfo(String injuredParts, String workoutLevel, final IResponse<TrainRecommendData> myResponse) {
        try {
            // This body is built only from the two strings; no Context goes into it.
            HttpTrainRecommendBody httpRequestBody = new HttpTrainRecommendBody(injuredParts, workoutLevel);
            String requestStr = sGson.toJson(httpRequestBody);
            Logger.info(TAG, "请求参数：" + requestStr);
            Logger.info(TAG, "请求地址：" + HttpUrlConstant.URL_GET_TRAIN_RECOMMEND);
            String desStr = requestStr;
            desStr = DesCipher.encrypt(desStr);
            Logger.info(TAG, "参数加密后：" + desStr);
            HttpUtils.postJson(HttpUrlConstant.URL_GET_TRAIN_RECOMMEND, desStr, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.info(TAG, "请求发生异常：" + e.getMessage());
                    myResponse.onFail(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.body() != null) {
                        String responseStr = response.body().string();
                        try {
                            responseStr = DesCipher.decrypt(responseStr);
                            Logger.info(TAG, "getTrainRecommendInfo onResponse : " + responseStr);
                            ResonseData resonseData = ResonseData.fromJson(responseStr, TrainRecommendData.class);
                            if (resonseData.getSuccess() == 1) {
                                myResponse.onSuccess((TrainRecommendData) resonseData.getData());
                            } else {
                                myResponse.onFail(resonseData.getMessage());
                            }
                        } catch (Exception e) {
                            myResponse.onFail(e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        myResponse.onFail("response body is empty");
                    }
                }
            });
        } catch (Exception e) {
            Logger.info(TAG, "请求发生异常：" + e.getMessage());
            myResponse.onFail(e.getMessage());
        }
    }

    /**
     * Fetches the recipe plan for the given user info and parses the reply's data as FoodData.
     */
    public static void getRecipesInfo(Context context, RecipesUserInfo recipesRequestBody, final IResponse<FoodData> myResponse) {
        try {
            // The caller's Context goes into the body here, not sContext.
            RecipesRequestBody httpRequestBody = new RecipesRequestBody(context, recipesRequestBody);
            String requestStr = sGson.toJson(httpRequestBody);
            Logger.info(TAG, "请求地址：" + HttpUrlConstant.URL_GET_RECIPES_INFO);
            Logger.info(TAG, "请求参数：" + requestStr);
            String desStr = requestStr;
            desStr = DesCipher.encrypt(desStr);
            Logger.info(TAG, "参数加密后：" + desStr);
            HttpUtils.postJson(HttpUrlConstant.URL_GET_RECIPES_INFO, desStr, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures in this method are logged at error level, where the other
                    // methods log at info level.
                    Logger.error(TAG, "请求发生异常：" + e.getMessage());
                    myResponse.onFail(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.body() != null) {
                        String responseStr = response.body().string();
                        try {
                            responseStr = DesCipher.decrypt(responseStr);
                            Logger.info(TAG, "getClassInfo onResponse : " + responseStr);
                            ResonseData resonseData = ResonseData.fromJson(responseStr, FoodData.class);
                            if (resonseData.getSuccess() == 1) {
                                FoodData foodData = (FoodData) resonseData.getData();
                                // A null FoodData, a null recipe list and an empty one are treated
                                // alike. For example, a successful reply whose recipe list has
                                // size 0 clears the four stored meal entries before the caller
                                // hears of success.
                                if (foodData == null || foodData.getRecipeList() == null || foodData.getRecipeList().size() == 0) {
                                    // All four keys are removed in one call on the store that
                                    // PreferenceHelper.of returns. This happens before onSuccess,
                                    // so the callback already sees them cleared.
                                    PreferenceHelper.of("").removeKeys("Breakfast", "Lunch", "Snacks", "Dinner");
                                }
                                // onSuccess is called even when foodData is null, so callers of
                                // getRecipesInfo must accept a null result.
                                myResponse.onSuccess(foodData);
                            } else {
                                // A non-success envelope skips the clearing above, so stored meals
                                // are cleared only on a successful empty reply.
                                myResponse.onFail(resonseData.getMessage());
                            }
                        } catch (Exception e) {
                            myResponse.onFail(e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        myResponse.onFail("response body is empty");
                    }
                }
            });
        } catch (Exception e) {
            Logger.info(TAG, "请求发生异常：" + e.getMessage());
            myResponse.onFail(e.getMessage());
        }
    }

    /**
     * 相似菜谱
     */
    public static void getSimilarRecipesInfo(HttpSimilarRequestBody requestBody, final IResponse<SimilarFoodData> myResponse) {
        // Unlike the methods above, the caller supplies the whole request body. It is serialized
        // as given, with no context added here.
        try {
            String requestStr = sGson.toJson(requestBody);
            Logger.info(TAG, "请求地址：" + HttpUrlConstant.URL_SIMILAR_RECIPE);
            Logger.info(TAG, "请求参数：" + requestStr);
            String desStr = requestStr;
            desStr = DesCipher.encrypt(desStr);
            Logger.info(TAG, "参数加密后：" + desStr);
            // Uses the same URL and body type as getSimilarSimpleRecipesInfo. The two methods
            // differ only in the class the reply's data is parsed into.
            HttpUtils.postJson(HttpUrlConstant.URL_SIMILAR_RECIPE, desStr, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.info(TAG, "请求发生异常：" + e.getMessage());
                    myResponse.onFail(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.body() != null) {
                        String responseStr = response.body().string();
                        try {
                            responseStr = DesCipher.decrypt(responseStr);
                            Logger.info(TAG, "getSimilarRecipesInfo onResponse : " + responseStr);
                            // Here the data is parsed as the full SimilarFoodData bean.
                            ResonseData resonseData = ResonseData.fromJson(responseStr, SimilarFoodData.class);
                            if (resonseData.getSuccess() == 1) {
                                myResponse.onSuccess((SimilarFoodData) resonseData.getData());
                            } else {
                                myResponse.onFail(resonseData.getMessage());
                            }
                        } catch (Exception e) {
                            myResponse.onFail(e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        myResponse.onFail("response body is empty");
                    }
                }
            });
        } catch (Exception e) {
            Logger.info(TAG, "请求发生异常：" + e.getMessage());
            myResponse.onFail(e.getMessage());
        }
    }

    /**
     * 相似菜谱（简要数据）
     */
    public static void getSimilarSimpleRecipesInfo(HttpSimilarRequestBody requestBody, final IResponse<SimilarSimpleFoodData> myResponse) {
        // Posts exactly the same request as getSimilarRecipesInfo, but reads the same kind of
        // reply through SimilarSimpleFoodData instead.
        try {
            String requestStr = sGson.toJson(requestBody);
            Logger.info(TAG, "请求地址：" + HttpUrlConstant.URL_SIMILAR_RECIPE);
            Logger.info(TAG, "请求参数：" + requestStr);
            String desStr = requestStr;
            desStr = DesCipher.encrypt(desStr);
            Logger.info(TAG, "参数加密后：" + desStr);
            HttpUtils.postJson(HttpUrlConstant.URL_SIMILAR_RECIPE, desStr, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.info(TAG, "请求发生异常：" + e.getMessage());
                    myResponse.onFail(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.body() != null) {
                        String responseStr = response.body().string();
                        try {
                            responseStr = DesCipher.decrypt(responseStr);
                            // This log label is the same as getSimilarRecipesInfo's, so the label
                            // alone does not tell the two methods' log lines apart.
                            Logger.info(TAG, "getSimilarRecipesInfo onResponse : " + responseStr);
                            ResonseData resonseData = ResonseData.fromJson(responseStr, SimilarSimpleFoodData.class);
                            if (resonseData.getSuccess() == 1) {
                                myResponse.onSuccess((SimilarSimpleFoodData) resonseData.getData());
                            } else {
                                myResponse.onFail(resonseData.getMessage());
                            }
                        } catch (Exception e) {
                            myResponse.onFail(e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        myResponse.onFail("response body is empty");
                    }
                }
            });
        } catch (Exception e) {
            Logger.info(TAG, "请求发生异常：" + e.getMessage());
            myResponse.onFail(e.getMessage());
        }
    }

    /**
     * Fetches discover recipes. The caller's body is sent as is, and success delivers a list of
     * DiscoverDietData.
     */
    public static void getDiscoverRecipesInfo(DiscoverRecipesRequestBody requestBody, final IResponse<List<DiscoverDietData>> myResponse) {
        try {
            String requestStr = sGson.toJson(requestBody);
            Logger.info(TAG, "请求地址：" + HttpUrlConstant.URL_RECIPE_DISCOVER);
            Logger.info(TAG, "请求参数：" + requestStr);
            String desStr = requestStr;
            desStr = DesCipher.encrypt(desStr);
            Logger.info(TAG, "参数加密后：" + desStr);
            HttpUtils.postJson(HttpUrlConstant.URL_RECIPE_DISCOVER, desStr, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.info(TAG, "请求发生异常：" + e.getMessage());
                    myResponse.onFail(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.body() != null) {
                        String responseStr = response.body().string();
                        try {
                            responseStr = DesCipher.decrypt(responseStr);
                            Logger.info(TAG, "getDiscoverRecipesInfo onResponse : " + responseStr);
                            // This reply is parsed by DiscoverRecipeResonseData rather than
                            // ResonseData, with DiscoverDietData as the element class. Its getData
                            // result is passed to onSuccess without a cast.
                            DiscoverRecipeResonseData resonseData = DiscoverRecipeResonseData.fromJson(responseStr, DiscoverDietData.class);
                            if (resonseData.getSuccess() == 1) {
                                myResponse.onSuccess(resonseData.getData());
                            } else {
                                myResponse.onFail(resonseData.getMessage());
                            }
                        } catch (Exception e) {
                            myResponse.onFail(e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        myResponse.onFail("response body is empty");
                    }
                }
            });
        } catch (Exception e) {
            Logger.info(TAG, "请求发生异常：" + e.getMessage());
            // As in every method here, an exception thrown before the callback is registered goes
            // to onFail rather than being thrown to the caller.
            myResponse.onFail(e.getMessage());
        }
    }
}
