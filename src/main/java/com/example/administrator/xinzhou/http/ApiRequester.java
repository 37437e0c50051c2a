/*
 * Wraps each server endpoint the app uses in a method that shows a loading indicator, starts an
 * asynchronous request and turns the parsed reply into a ResultCallback onSuccess or onFailure
 * call. Most methods use xUtils' x.http() with a BaseCallback typed to an entity class, so the
 * JSON body is already parsed into that entity when onSuccess runs. postFormForData and
 * uploadHeadPic use AsyncHttpClient and read a raw JSONObject instead. The caller's url string is
 * never used to build a request; the target comes from params or endpoint, and url is only handed
 * back as the first argument of each callback call, so one ResultCallback can tell several
 * requests apart. The only state shared across requests is the Context given at construction, used
 * for the loading indicator and some logging.
 */
package com.example.administrator.xinzhou.http;

import android.content.Context;
import android.util.Log;

import com.example.administrator.xinzhou.callback.BaseCallback;
import com.example.administrator.xinzhou.callback.ResultCallback;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.ui.entity.AboutUsInfo;
import com.example.administrator.xinzhou.ui.entity.ActivateCodeInfo;
import com.example.administrator.xinzhou.ui.entity.AddShoppingCarInfo;
import com.example.administrator.xinzhou.ui.entity.AddressInfo;
import com.example.administrator.xinzhou.ui.entity.AlipayInfo;
import com.example.administrator.xinzhou.ui.entity.BooksInfo;
import com.example.administrator.xinzhou.ui.entity.CertificateInfo;
import com.example.administrator.xinzhou.ui.entity.CityInfo;
import com.example.administrator.xinzhou.ui.entity.CivilClassInfo;
import com.example.administrator.xinzhou.ui.entity.ClassInfoExamInfo;
import com.example.administrator.xinzhou.ui.entity.ClassRecommendInfo;
import com.example.administrator.xinzhou.ui.entity.ClassResourceInfo;
import com.example.administrator.xinzhou.ui.entity.ClassResourceListInfo;
import com.example.administrator.xinzhou.ui.entity.ClassofExamInfo;
import com.example.administrator.xinzhou.ui.entity.CommitPassWordInfo;
import com.example.administrator.xinzhou.ui.entity.CountryInfo;
import com.example.administrator.xinzhou.ui.entity.CreateOrderInfo;
import com.example.administrator.xinzhou.ui.entity.DaiFuInfo;
import com.example.administrator.xinzhou.ui.entity.DaifuListInfo;
import com.example.administrator.xinzhou.ui.entity.ForgetPasswordInfo;
import com.example.administrator.xinzhou.ui.entity.ForumDetailInfo;
import com.example.administrator.xinzhou.ui.entity.ForumListInfo;
import com.example.administrator.xinzhou.ui.entity.HelpInfo;
import com.example.administrator.xinzhou.ui.entity.InVoiceListInfo;
import com.example.administrator.xinzhou.ui.entity.LoginInfo;
import com.example.administrator.xinzhou.ui.entity.LooperInfo;
import com.example.administrator.xinzhou.ui.entity.MessageInfo;
import com.example.administrator.xinzhou.ui.entity.MyBalanceInfo;
import com.example.administrator.xinzhou.ui.entity.MyClassInfo;
import com.example.administrator.xinzhou.ui.entity.MyCollectionInfo;
import com.example.administrator.xinzhou.ui.entity.NewsListInfo;
import com.example.administrator.xinzhou.ui.entity.NoticeListInfo;
import com.example.administrator.xinzhou.ui.entity.OrderDetailsInfo;
import com.example.administrator.xinzhou.ui.entity.OrderInvoiceInfo;
import com.example.administrator.xinzhou.ui.entity.OrderListInfo;
import com.example.administrator.xinzhou.ui.entity.PayByBalanceInfo;
import com.example.administrator.xinzhou.ui.entity.ProfessionalInfo;
import com.example.administrator.xinzhou.ui.entity.ProviceInfo;
import com.example.administrator.xinzhou.ui.entity.QuestionnaireInfo;
import com.example.administrator.xinzhou.ui.entity.ShoppingCarInfo;
import com.example.administrator.xinzhou.ui.entity.StudyCenterDetailInfo;
import com.example.administrator.xinzhou.ui.entity.StudyCenterInfo;
import com.example.administrator.xinzhou.ui.entity.TestListInfo;
import com.example.administrator.xinzhou.ui.entity.TiXianListInfo;
import com.example.administrator.xinzhou.ui.entity.UnitInfo;
import com.example.administrator.xinzhou.ui.entity.UserCommitInfo;
import com.example.administrator.xinzhou.ui.entity.VideoHangTimeBean;
import com.example.administrator.xinzhou.ui.entity.WechartInfo;
import com.example.administrator.xinzhou.ui.entity.WrongSubjectInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Keeps no per-request state, so one instance can run overlapping requests. Each request gets its
 * own anonymous callback, which captures that call's ResultCallback and url.
 */
public class ApiRequester {

    /**
     * Tag for the LogUtil.log calls in addClassesRecord and logResponseBody, which log the raw
     * response body.
     */
    private static final String TAG = ApiRequester.class.getSimpleName();

    /**
     * Passed to ToastUtil.showLoading before each request and to LogUtil.logWithContext in
     * wechatPay. It is held for as long as this requester lives, including while replies are still
     * pending.
     */
    public Context context;

    /**
     * Shorthand constants for the two xUtils verbs, which callers can pass as the httpMethod
     * argument.
     */
    public static final HttpMethod httpGet = HttpMethod.GET;
    public static final HttpMethod httpPost = HttpMethod.POST;

    /**
     * Only stores the context; no request is made until one of the load, add or pay methods is
     * called.
     */
    public ApiRequester(Context context) {
        this.context = context;
    }

    //1. 轮播图
    public void loadLooper(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        // Unlike the other methods, this one shows a visible loading message instead of an empty
        // string.
        ToastUtil.showLoading(context, "正在加载，请稍后...");
        // Sent as GET through xUtils. BaseCallback<LooperInfo> makes xUtils parse the body into
        // LooperInfo before onSuccess is called.
        x.http().get(params, new BaseCallback<LooperInfo>() {
            @Override
            public void onSuccess(LooperInfo result) {
                // Runs BaseCallback's own success handling first; each BaseCallback override in
                // this class keeps that order before it routes the result.
                super.onSuccess(result);
                // Success is decided by the exact server message text (case-insensitive), not by a
                // status code. Only then is the data list forwarded. Any other message leaves the
                // callback uncalled, so the caller gets neither onSuccess nor onFailure.
                if (result.getMes().equalsIgnoreCase("数据返回成功")) {
                    callback.onSuccess(url, result.getData());
                }
            }
        });
    }

    //2. 用户激活码验证
    public void activateCode(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<ActivateCodeInfo>() {
            @Override
            public void onSuccess(ActivateCodeInfo result) {
                super.onSuccess(result);
                // Two status values count as success: "0" and "1" both call onSuccess with the
                // server message. For example, status "1" gives onSuccess(url, mes), while status
                // "2" gives onFailure(url, mes).
                if (result.getStatus().equalsIgnoreCase("0") || result.getStatus().equalsIgnoreCase("1")) {
                    callback.onSuccess(url, result.getMes());
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    //3. 获取省信息列表
    public void loadProvinces(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<ProviceInfo>() {
            @Override
            public void onSuccess(ProviceInfo result) {
                super.onSuccess(result);
                // The status is not checked. Whatever data list the reply contains, possibly null,
                // is passed straight to onSuccess.
                callback.onSuccess(url, result.getData());
            }
        });
    }

    //4. 获取市信息列表
    public void loadCities(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        // Same pattern as loadProvinces, but the reply is parsed into CityInfo; the caller tells
        // the two replies apart by the url it supplied.
        x.http().get(params, new BaseCallback<CityInfo>() {
            @Override
            public void onSuccess(CityInfo result) {
                super.onSuccess(result);
                callback.onSuccess(url, result.getData());
            }
        });
    }

    //5. 获取县信息列表
    public void loadAreas(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<CountryInfo>() {
            @Override
            public void onSuccess(CountryInfo result) {
                super.onSuccess(result);
                // As with provinces and cities, the data list is forwarded without any status
                // check.
                callback.onSuccess(url, result.getData());
            }
        });
    }

    //6. 加载units
    public void loadUnits(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<UnitInfo>() {
            @Override
            public void onSuccess(UnitInfo result) {
                super.onSuccess(result);
                // The data list is forwarded unconditionally; only a transport or parse error
                // takes the onError path below.
                callback.onSuccess(url, result.getData());
            }

            // Logs the throwable after BaseCallback's handling and does not notify the callback,
            // so the caller hears nothing when this request errors.
            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                Log.e("", "" + error.toString());
            }
        });
    }

    //7.  用户登记信息提交
    public void commitUserInfo(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<UserCommitInfo>() {
            @Override
            public void onSuccess(UserCommitInfo result) {
                super.onSuccess(result);
                // Logs the status at error level with an empty tag before routing, which helps
                // when tracing submissions.
                Log.e("", "onSuccess: 请求数据成功 =" + result.getStatus());
                // Inverted check: any status other than "0" fails. For example, status "3" gives
                // onFailure(url, mes). Both branches pass the server message, so the caller can
                // show it either way.
                if (!result.getStatus().equals("0")) {
                    callback.onFailure(url, result.getMes());
                } else {
                    callback.onSuccess(url, result.getMes());
                }
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                Log.e("", "" + error.toString());
            }
        });
    }

    //8. 登录
    public void login(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo result) {
                super.onSuccess(result);
                // Statuses "0" and "2" both succeed, and the whole LoginInfo is passed rather than
                // a message. A caller that handles the two differently must read the status from
                // the entity. Any other status, for example "1", gives onFailure with the message.
                if (!result.getStatus().equals("0") && !result.getStatus().equals("2")) {
                    callback.onFailure(url, result.getMes());
                } else {
                    callback.onSuccess(url, result);
                }
            }
        });
    }

    //9. 忘记密码
    public void forgetPassword(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<ForgetPasswordInfo>() {
            @Override
            public void onSuccess(ForgetPasswordInfo result) {
                super.onSuccess(result);
                // Checks the result field instead of status. The comparison ignores case, so both
                // "success" and "SUCCESS" go to onSuccess with the message.
                if (result.getResult().equalsIgnoreCase("success")) {
                    callback.onSuccess(url, result.getMes());
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    //10. 密码提交
    public void commitPassword(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<CommitPassWordInfo>() {
            @Override
            public void onSuccess(CommitPassWordInfo result) {
                super.onSuccess(result);
                // equalsIgnoreCase on "0" behaves the same as equals, since a digit has no case.
                // Only status "0" succeeds.
                if (result.getStatus().equalsIgnoreCase("0")) {
                    callback.onSuccess(url, result.getMes());
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    //11. 资讯列表
    public void loadNewsList(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<NewsListInfo>() {
            @Override
            public void onSuccess(NewsListInfo result) {
                super.onSuccess(result);
                // Passes the whole NewsListInfo rather than just its data, so the caller gets
                // every field the entity parsed.
                if (result.getStatus().equals("0")) {
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });

    }

    //12. 公告
    public void loadNoticeList(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<NoticeListInfo>() {
            @Override
            public void onSuccess(NoticeListInfo result) {
                super.onSuccess(result);
                // Same routing as loadNewsList: status "0" forwards the whole entity, and anything
                // else forwards the server message to onFailure.
                if (result.getStatus().equals("0")) {
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    //13. 专业
    public void loadProfessionals(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<ProfessionalInfo>() {
            @Override
            public void onSuccess(ProfessionalInfo result) {
                super.onSuccess(result);
                // Uses the same success-message test as loadLooper, but this one reports other
                // messages through onFailure instead of dropping them.
                if (result.getMes().equalsIgnoreCase("数据返回成功")) {
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    //14. 课程推荐
    public void loadClassRecommend(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<ClassRecommendInfo>() {
            @Override
            public void onSuccess(ClassRecommendInfo result) {
                super.onSuccess(result);
                // Forwards only the data list on success, unlike loadProfessionals, which passes
                // the whole entity.
                if (result.getMes().equalsIgnoreCase("数据返回成功")) {
                    callback.onSuccess(url, result.getData());
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    //15. 课程资源
    public void loadClassResources(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<ClassResourceInfo>() {
            @Override
            public void onSuccess(ClassResourceInfo result) {
                super.onSuccess(result);
                // Success is decided by message text, and only the data list is forwarded.
                if (result.getMes().equalsIgnoreCase("数据返回成功")) {
                    callback.onSuccess(url, result.getData());
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }

            // Only delegates to BaseCallback, so errors are handled exactly as they would be
            // without this override.
            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
            }
        });
    }

    /**
     * Takes no httpMethod argument; the request is always GET and reports the server message on
     * both branches.
     */
    public void submitInvoice(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<OrderInvoiceInfo>() {
            @Override
            public void onSuccess(OrderInvoiceInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    callback.onSuccess(url, result.getMes());
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
            }
        });
    }

    public void findQuestion(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        // Uses a plain xUtils CommonCallback instead of BaseCallback, so this method must
        // implement every callback method itself, including dismissing the loading indicator.
        x.http().post(params, new Callback.CommonCallback<VideoHangTimeBean>() {

            @Override
            public void onSuccess(VideoHangTimeBean result) {
                // Logs the whole parsed bean before the status check, at error level with an empty
                // tag.
                Log.e("", "getHangTimeExam onSuccess : " + result.toString());
                if (result.getStatus().equals("0")) {
                    // On status "0" only the data payload is forwarded, not the bean.
                    callback.onSuccess(url, result.getData());
                } else {
                    // Any other status fails with an empty message, so the caller has no server
                    // text to show.
                    callback.onFailure(url, "");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Log.e("", "getHangTimeExam onError : " + throwable.toString());
                // A transport or parse error also calls onFailure with "", so by the message alone
                // the caller cannot tell an error from a non-"0" status.
                callback.onFailure(url, "");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancellation, so the indicator
                // is dismissed on every outcome of this request.
                ToastUtil.dismissLoading();

            }

        });
    }

    public void loadClassResourceList(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<ClassResourceListInfo>() {
            @Override
            public void onSuccess(ClassResourceListInfo result) {
                super.onSuccess(result);
                // Status "0" forwards the whole ClassResourceListInfo; any other value passes the
                // message to onFailure.
                if (result.getStatus().equalsIgnoreCase("0")) {
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void createOrder(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<CreateOrderInfo>() {
            @Override
            public void onSuccess(CreateOrderInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Forwards only the order code string on success. submitOrder uses the same
                    // entity but passes the whole object.
                    callback.onSuccess(url, result.getOrdercode());
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadStudyCenter(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        // Sent as POST, unlike the GET used by the earlier list loaders.
        x.http().post(params, new BaseCallback<StudyCenterInfo>() {
            @Override
            public void onSuccess(StudyCenterInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                // Logs the error and does not call the callback, so the caller gets no failure
                // signal on a transport error.
                Log.e("", "学习中心数据 onError ：" + error.toString());
            }
        });
    }

    public void loadForumList(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<ForumListInfo>() {
            @Override
            public void onSuccess(ForumListInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole ForumListInfo on status "0", server message on any other status.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadForumDetail(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<ForumDetailInfo>() {
            @Override
            public void onSuccess(ForumDetailInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole ForumDetailInfo on status "0", server message otherwise.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadShoppingCart(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<ShoppingCarInfo>() {
            @Override
            public void onSuccess(ShoppingCarInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // GET request that forwards only the data list. loadShoppingCartList reads the
                    // same entity over POST and passes the whole object.
                    callback.onSuccess(url, result.getData());
                } else {
                    callback.onFailure(url, result.getMes());
                }

            }
        });
    }

    public void addToShoppingCart(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // On success a fixed success text replaces the server message, so the caller
                    // shows the same text whatever the server said.
                    callback.onSuccess(url, "加入购物车成功！");
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void addShoppingCartSilently(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Succeeds with an empty string, so the caller gets the result without any
                    // text to display; failures still carry the server message.
                    callback.onSuccess(url, "");
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadMyCollections(HttpMethod httpMethod, final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<MyCollectionInfo>() {
            @Override
            public void onSuccess(MyCollectionInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // POST request; status "0" forwards the whole MyCollectionInfo.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadAboutUs(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<AboutUsInfo>() {
            @Override
            public void onSuccess(AboutUsInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Forwards only the content of the first data element. The reply must carry at
                    // least one element: an empty list throws from get(0) before any callback is
                    // called.
                    callback.onSuccess(url, result.getData().get(0).getContent());
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadMyClasses(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<MyClassInfo>() {
            @Override
            public void onSuccess(MyClassInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole MyClassInfo on status "0", server message otherwise.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadCertificates(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<CertificateInfo>() {
            @Override
            public void onSuccess(CertificateInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole CertificateInfo on status "0", server message otherwise.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadClassOfExams(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<ClassofExamInfo>() {
            @Override
            public void onSuccess(ClassofExamInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole ClassofExamInfo on status "0", server message otherwise.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void payByAlipay(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<AlipayInfo>() {
            @Override
            public void onSuccess(AlipayInfo result) {
                super.onSuccess(result);
                // No status check: the parsed AlipayInfo always goes to onSuccess, so the caller
                // must inspect it to learn whether the order was accepted.
                callback.onSuccess(url, result);
            }
        });
    }

    public void loadDaifuList(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<DaifuListInfo>() {
            @Override
            public void onSuccess(DaifuListInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole DaifuListInfo on status "0", server message otherwise.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });

    }

    public void loadClassInfoExams(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<ClassInfoExamInfo>() {
            @Override
            public void onSuccess(ClassInfoExamInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole ClassInfoExamInfo on status "0", server message otherwise.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }

            }
        });

    }

    public void loadTestList(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<TestListInfo>() {
            @Override
            public void onSuccess(TestListInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole TestListInfo on status "0", server message otherwise.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }

            }

        });
    }

    /**
     * Takes loopj RequestParams and a separate endpoint. The endpoint is the address actually
     * posted to, while url is only echoed back to the callback.
     */
    public void postFormForData(final ResultCallback callback, final String url, com.loopj.android.http.RequestParams params, String endpoint) {
        ToastUtil.showLoading(context, "");
        // Creates a new AsyncHttpClient for each call; JsonHttpResponseHandler hands the body over
        // as a JSONObject.
        new AsyncHttpClient().post(endpoint, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // optString returns "" for a missing key, so a reply with no status field counts
                // as a failure. For example, {"status":"0","data":"abc"} gives onSuccess(url,
                // "abc").
                if (response.optString("status").equals("0")) {
                    // If data holds an object or array rather than a string, optString passes on
                    // its JSON text, which the caller must parse again.
                    callback.onSuccess(url, response.optString("data"));
                } else {
                    callback.onFailure(url, response.optString("mes"));
                }
                // The indicator is dismissed after the callback has run, on both the success and
                // the failure branch.
                ToastUtil.dismissLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                super.onFailure(statusCode, headers, responseString, throwable);
                // A transport failure reports an empty message, and the response text is not
                // passed on.
                callback.onFailure(url, "");
                ToastUtil.dismissLoading();
            }
        });
    }

    public void addShoppingCart(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Unlike addToShoppingCart, the server's own message is passed on both
                    // branches.
                    callback.onSuccess(url, result.getMes());
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadStudyCenterDetail(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<StudyCenterDetailInfo>() {
            @Override
            public void onSuccess(StudyCenterDetailInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }

            // Logs the error and does not call the callback.
            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                Log.e("", "" + error.toString());
            }
        });
    }

    //36. 提交订单
    public void submitOrder(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<CreateOrderInfo>() {
            @Override
            public void onSuccess(CreateOrderInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Same CreateOrderInfo entity as createOrder, but this one is POST and
                    // forwards the whole object instead of only the order code.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void payByBalance(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<PayByBalanceInfo>() {
            @Override
            public void onSuccess(PayByBalanceInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole PayByBalanceInfo on status "0", server message otherwise.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadMyBalance(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<MyBalanceInfo>() {
            @Override
            public void onSuccess(MyBalanceInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole MyBalanceInfo on status "0", server message otherwise.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void updatePayPassword(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        // The reply is parsed into AddShoppingCarInfo, which here serves as a generic
        // status-and-message reply. transferBalance, sendFeedback and addLearnRecord read it the
        // same way.
        x.http().post(params, new BaseCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Passes the whole entity on success, so the caller reads the message from it.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadOrderList(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<OrderListInfo>() {
            @Override
            public void onSuccess(OrderListInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole OrderListInfo on status "0", server message otherwise.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadOrderDetails(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<OrderDetailsInfo>() {
            @Override
            public void onSuccess(OrderDetailsInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole OrderDetailsInfo on status "0", server message otherwise.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadDaiFu(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");

        x.http().post(params, new BaseCallback<DaiFuInfo>() {
            @Override
            public void onSuccess(DaiFuInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole DaiFuInfo on status "0", server message otherwise.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void transferBalance(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Passes only the server message on both branches, not the entity.
                    callback.onSuccess(url, result.getMes());
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadShoppingCartList(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<ShoppingCarInfo>() {
            @Override
            public void onSuccess(ShoppingCarInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // POST request that forwards the whole ShoppingCarInfo, unlike
                    // loadShoppingCart, which forwards only the data list.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void addShoppingCartResult(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Same routing as addShoppingCart: the server message on both branches.
                    callback.onSuccess(url, result.getMes());
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    // Only logs the raw response; the callback is not notified.
    public void addClassesRecord(final ResultCallback callback, final String url, RequestParams params) {
        // Shows no loading indicator. Typing the callback as String makes xUtils deliver the raw
        // body text unparsed.
        x.http().post(params, new BaseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.log(TAG, "********result***" + result);
            }
        });
    }

    public void loadWrongSubjects(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<WrongSubjectInfo>() {
            @Override
            public void onSuccess(WrongSubjectInfo result) {
                super.onSuccess(result);
                // Whole WrongSubjectInfo on status "0", server message otherwise.
                if (result.getStatus().equals("0")) {
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });

    }

    public void loadMessages(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<MessageInfo>() {
            @Override
            public void onSuccess(MessageInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole MessageInfo on status "0", server message otherwise.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }

        });

    }

    public void loadInvoiceList(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<InVoiceListInfo>() {
            @Override
            public void onSuccess(InVoiceListInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole InVoiceListInfo on status "0", server message otherwise.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });

    }

    // Sends the same request a second time once the first one succeeds; only the second result is reported.
    public void addShoppingCartTwice(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(this.context, "");
        x.http().post(params, new BaseCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                // Posts the same params object again. It is captured from the method parameter, so
                // it must stay effectively final.
                x.http().post(params, new BaseCallback<AddShoppingCarInfo>() {
                    @Override
                    public void onSuccess(AddShoppingCarInfo result) {
                        super.onSuccess(result);
                        // Only the second reply's status is checked. The first reply's status is
                        // never read, so a non-"0" first reply still leads to the second post.
                        if (result.getStatus().equals("0")) {
                            callback.onSuccess(url, "");
                        } else {
                            callback.onFailure(url, result.getMes());
                        }

                    }
                });
            }
        });
    }

    public void addShoppingCartQuietly(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Behaves like addShoppingCartSilently without the httpMethod argument: an
                    // empty string on success and the server message on failure.
                    callback.onSuccess(url, "");
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void logResponseBody(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        // Like addClassesRecord, it receives the raw body as a string and only logs it, but it
        // also shows the loading indicator. The callback is never called.
        x.http().post(params, new BaseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.log(TAG, "********result***" + result);
            }
        });
    }

    public void loadHelp(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<HelpInfo>() {
            @Override
            public void onSuccess(HelpInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // Whole HelpInfo on status "0", server message otherwise.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void addLearnRecord(final ResultCallback callback, final String url, RequestParams params) {
        // Shows no loading indicator, so a learning record can be posted without blocking the
        // screen.
        x.http().post(params, new BaseCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    // On status "0" the whole reply entity goes to onSuccess; on any other status
                    // the message goes to onFailure.
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                // Unlike most methods, a transport error reaches the caller, carrying the
                // throwable's message, which Throwable.getMessage may return as null.
                callback.onFailure(url, error.getMessage());
            }
        });
    }

    public void wechatPay(final ResultCallback callback, final String url, RequestParams params) {
        x.http().post(params, new BaseCallback<WechartInfo>() {
            @Override
            public void onSuccess(WechartInfo result) {
                super.onSuccess(result);
                // Logs through the stored context instead of a tag, then forwards the WechartInfo
                // without any status check.
                LogUtil.logWithContext(context, "***erchartSuccess**");
                callback.onSuccess(url, result);
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                LogUtil.logWithContext(context, "***onError*Wechart**");
                // A transport error is reported with an empty message. No loading indicator was
                // shown, so none needs dismissing.
                callback.onFailure(url, "");
            }
        });
    }

    //56. 头像上传
    public void uploadHeadPic(final ResultCallback callback, final String url, com.loopj.android.http.RequestParams params, String endpoint) {
        // Uses the same AsyncHttpClient flow as postFormForData; only the field read on success
        // differs.
        ToastUtil.showLoading(context, "");
        new AsyncHttpClient().post(endpoint, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response.optString("status").equals("0")) {
                    // Reads headpic instead of data. For example, {"status":"0","headpic":"a.png"}
                    // gives onSuccess(url, "a.png"), and a missing status gives onFailure with the
                    // mes text.
                    callback.onSuccess(url, response.optString("headpic"));
                } else {
                    callback.onFailure(url, response.optString("mes"));
                }
                ToastUtil.dismissLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                super.onFailure(statusCode, headers, responseString, throwable);
                callback.onFailure(url, "");
                // Dismissed here as well, because JsonHttpResponseHandler has no shared finishing
                // hook in this code.
                ToastUtil.dismissLoading();
            }
        });
    }

    public void loadBooks(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<BooksInfo>() {
            @Override
            public void onSuccess(BooksInfo result) {
                super.onSuccess(result);
                // Whole BooksInfo on status "0", server message otherwise.
                if (result.getStatus().equals("0")) {
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadAddresses(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        // GET request; status "0" forwards the whole AddressInfo.
        x.http().get(params, new BaseCallback<AddressInfo>() {
            @Override
            public void onSuccess(AddressInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadCivilClasses(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<CivilClassInfo>() {
            @Override
            public void onSuccess(CivilClassInfo result) {
                super.onSuccess(result);
                // GET request; status "0" forwards the whole CivilClassInfo.
                if (result.getStatus().equals("0")) {
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    public void loadQuestionnaires(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().get(params, new BaseCallback<QuestionnaireInfo>() {
            @Override
            public void onSuccess(QuestionnaireInfo result) {
                super.onSuccess(result);
                // GET request; status "0" forwards the whole QuestionnaireInfo.
                if (result.getStatus().equals("0")) {
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }


    public void sendFeedback(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        // A GET request whose reply is parsed as the generic status-and-message
        // AddShoppingCarInfo; the whole entity is passed on success.
        x.http().get(params, new BaseCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

    //62. 提现记录
    public void loadWithdrawRecords(final ResultCallback callback, final String url, RequestParams params) {
        ToastUtil.showLoading(context, "");
        x.http().post(params, new BaseCallback<TiXianListInfo>() {
            @Override
            public void onSuccess(TiXianListInfo result) {
                super.onSuccess(result);
                // Whole TiXianListInfo on status "0", server message otherwise.
                if (result.getStatus().equals("0")) {
                    callback.onSuccess(url, result);
                } else {
                    callback.onFailure(url, result.getMes());
                }
            }
        });
    }

}
