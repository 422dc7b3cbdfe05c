package com.dalraro.frenzy;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int logo_anim = 2130772001;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int blue = 2131034146;
        public static int camera_icon_tint = 2131034157;
        public static int favorite_icon_tint = 2131034217;
        public static int grey = 2131034220;
        public static int hint_text_color = 2131034223;
        public static int icon_tint = 2131034224;
        public static int light_blue = 2131034225;
        public static int light_gray = 2131034226;
        public static int my_primary = 2131034881;
        public static int my_secondary = 2131034882;
        public static int off_white = 2131034885;
        public static int pink = 2131034886;
        public static int red = 2131034895;
        public static int verified_icon_tint = 2131034910;
        public static int white = 2131034911;
        public static int your_navigation_bar_color = 2131034912;
        public static int your_status_bar_color = 2131034913;

        private color() {
        }
    }

    public static final class drawable {
        public static int addmoney_icon = 2131165304;
        public static int ads = 2131165305;
        public static int banner1 = 2131165308;
        public static int banner2 = 2131165309;
        public static int bg_admin_bubble = 2131165310;
        public static int bg_card = 2131165311;
        public static int bg_checked_day = 2131165312;
        public static int bg_default_day = 2131165313;
        public static int bg_level = 2131165314;
        public static int bg_user_bubble = 2131165315;
        public static int bgcard = 2131165316;
        public static int binance = 2131165317;
        public static int bkash = 2131165318;
        public static int bnr = 2131165319;
        public static int bonous_icon = 2131165320;
        public static int bottom_curve = 2131165321;
        public static int bottom_curved = 2131165322;
        public static int button_background = 2131165331;
        public static int button_gradient = 2131165332;
        public static int chat = 2131165333;
        public static int cheack_banner = 2131165334;
        public static int curved_corner = 2131165354;
        public static int deposit = 2131165355;
        public static int detailsic = 2131165361;
        public static int doller = 2131165362;
        public static int download_ic = 2131165363;
        public static int edit_text_bg = 2131165364;
        public static int gift = 2131165365;
        public static int happy = 2131165368;
        public static int head_bg = 2131165369;
        public static int headline = 2131165370;
        public static int hint_text_color = 2131165371;
        public static int history = 2131165372;
        public static int ic_account = 2131165373;
        public static int ic_back = 2131165375;
        public static int ic_coin = 2131165384;
        public static int ic_convert = 2131165385;
        public static int ic_copy = 2131165386;
        public static int ic_launcher_background = 2131165388;
        public static int ic_launcher_foreground = 2131165389;
        public static int ic_menu = 2131165393;
        public static int ic_mobile = 2131165394;
        public static int ic_news = 2131165399;
        public static int ic_notification = 2131165400;
        public static int ic_profile = 2131165401;
        public static int ic_refer = 2131165402;
        public static int ic_regi = 2131165403;
        public static int ic_spin = 2131165405;
        public static int ic_status = 2131165406;
        public static int ic_taka = 2131165407;
        public static int ic_telegram = 2131165408;
        public static int ic_theme = 2131165409;
        public static int ic_user_id = 2131165410;
        public static int ic_video = 2131165411;
        public static int ic_whatsapp = 2131165412;
        public static int icon_fb = 2131165413;
        public static int image_border = 2131165414;
        public static int level_up = 2131165416;
        public static int login_bg = 2131165417;
        public static int logo = 2131165418;
        public static int lottery = 2131165419;
        public static int lottery_ic = 2131165420;
        public static int main_bg = 2131165432;
        public static int nagad = 2131165480;
        public static int one = 2131165495;
        public static int quiz = 2131165496;
        public static int quiz_bg = 2131165497;
        public static int reefer = 2131165498;
        public static int refer_bg = 2131165499;
        public static int reffer = 2131165500;
        public static int right_arrow = 2131165501;
        public static int roket = 2131165502;
        public static int rounded_button = 2131165503;
        public static int rounded_button_green = 2131165504;
        public static int rounded_button_red = 2131165505;
        public static int rounded_input = 2131165506;
        public static int rounded_white = 2131165507;
        public static int send_btn = 2131165508;
        public static int setting = 2131165509;
        public static int share = 2131165510;
        public static int show_ad = 2131165511;
        public static int showad = 2131165512;
        public static int simple_bg = 2131165513;
        public static int simple_bg2 = 2131165514;
        public static int singup_bg = 2131165515;
        public static int social_bg = 2131165516;
        public static int spin_wheel = 2131165517;
        public static int spinner_background = 2131165518;
        public static int tow = 2131165522;
        public static int user2 = 2131165523;
        public static int video_placeholder = 2131165524;
        public static int withdraw = 2131165525;

        private drawable() {
        }
    }

    public static final class font {
        public static int bn_app_font = 2131230720;
        public static int bn_font_1 = 2131230721;
        public static int english = 2131230722;
        public static int kalpurush = 2131230723;
        public static int myfont = 2131230724;

        private font() {
        }
    }

    public static final class id {
        public static int LiveChat = 2131296261;
        public static int Settings = 2131296269;
        public static int accountLevel = 2131296307;
        public static int accountStatus = 2131296308;
        public static int addMoney = 2131296332;
        public static int amountText = 2131296340;
        public static int app_name = 2131296345;
        public static int backButton = 2131296355;
        public static int balanceIcon = 2131296356;
        public static int balanceLayout = 2131296357;
        public static int banner = 2131296358;
        public static int bkashCopy = 2131296365;
        public static int bkashNum = 2131296366;
        public static int btnBuy = 2131296374;
        public static int btnCancel = 2131296375;
        public static int btnCheckin = 2131296376;
        public static int btnClaim = 2131296377;
        public static int btnCopyReferCode = 2131296378;
        public static int btnEarn = 2131296379;
        public static int btnLevel1 = 2131296380;
        public static int btnLevel2 = 2131296381;
        public static int btnLevel3 = 2131296382;
        public static int btnLogin = 2131296383;
        public static int btnRefer = 2131296384;
        public static int btnShowBalance = 2131296385;
        public static int btnShowCoin = 2131296386;
        public static int btnSignUp2 = 2131296387;
        public static int btnSignup = 2131296388;
        public static int btnSubmit = 2131296389;
        public static int btnUpgrade = 2131296390;
        public static int btnWithdraw = 2131296391;
        public static int btn_Withdraw = 2131296392;
        public static int btn_addMoney = 2131296393;
        public static int btn_cancel = 2131296394;
        public static int btn_daily_task = 2131296395;
        public static int btn_deposit = 2131296396;
        public static int btn_exit = 2131296397;
        public static int btn_login = 2131296398;
        public static int buyBtn = 2131296400;
        public static int buy_Level = 2131296401;
        public static int cardLayout = 2131296405;
        public static int card_achievement = 2131296406;
        public static int card_birthday = 2131296407;
        public static int card_marriage = 2131296408;
        public static int card_selling = 2131296409;
        public static int changePhoto = 2131296419;
        public static int chatRecyclerView = 2131296420;
        public static int coinIcon = 2131296430;
        public static int coinLayout = 2131296431;
        public static int containerLayout = 2131296437;
        public static int convertButton = 2131296442;
        public static int convertedAmountTextView = 2131296443;
        public static int copyReferral = 2131296445;
        public static int covert_balance = 2131296448;
        public static int dButton = 2131296454;
        public static int dailybonous = 2131296455;
        public static int dayText = 2131296458;
        public static int description = 2131296465;
        public static int detailImage = 2131296471;
        public static int detailMessage = 2131296472;
        public static int detailTitle = 2131296473;
        public static int dialogMessage = 2131296474;
        public static int dialogTitle = 2131296475;
        public static int dialog_message = 2131296477;
        public static int dialog_title = 2131296478;
        public static int drawerlayout = 2131296495;
        public static int drive_pack = 2131296496;
        public static int etAmount = 2131296513;
        public static int etMobile = 2131296514;
        public static int etName = 2131296515;
        public static int etPassword = 2131296516;
        public static int etPhoneNumber = 2131296517;
        public static int etRefer = 2131296518;
        public static int etTxnId = 2131296519;
        public static int footerText = 2131296536;
        public static int gridCheckin = 2131296547;
        public static int gridNumbers = 2131296548;
        public static int group1 = 2131296549;
        public static int group2 = 2131296550;
        public static int history = 2131296558;
        public static int imageSlider = 2131296571;
        public static int imageView = 2131296572;
        public static int inputPoints = 2131296577;
        public static int logo = 2131296620;
        public static int logoutButton = 2131296621;
        public static int lottery = 2131296622;
        public static int lottieSuccess = 2131296623;
        public static int mHome = 2131296626;
        public static int mShare = 2131296627;
        public static int main = 2131296628;
        public static int mainLayout = 2131296629;
        public static int main_toolbar = 2131296630;
        public static int menuIcon = 2131296656;
        public static int messageEditText = 2131296658;
        public static int messageText = 2131296659;
        public static int mobileNumber = 2131296662;
        public static int navigationview = 2131296701;
        public static int newsImage = 2131296705;
        public static int newsMessage = 2131296706;
        public static int newsTitle = 2131296707;
        public static int notificationIcon3 = 2131296713;
        public static int notificationSwitch = 2131296714;
        public static int packageDetailsText = 2131296738;
        public static int percentText = 2131296750;
        public static int personalAds = 2131296751;
        public static int pointsTextView = 2131296753;
        public static int profileIcon = 2131296758;
        public static int profileImage = 2131296759;
        public static int progressBar = 2131296760;
        public static int progress_bar = 2131296761;
        public static int radioBalanceToPoints = 2131296766;
        public static int radioGroupConversion = 2131296767;
        public static int radioPointsToBalance = 2131296768;
        public static int recyclerView = 2131296771;
        public static int referralCode = 2131296772;
        public static int referrals = 2131296773;
        public static int regi_date = 2131296774;
        public static int selectedAmount = 2131296808;
        public static int sendButton = 2131296810;
        public static int shareApp = 2131296811;
        public static int shimmerLayout = 2131296814;
        public static int slider_image = 2131296823;
        public static int social_links = 2131296828;
        public static int social_links2 = 2131296829;
        public static int spinBtn = 2131296834;
        public static int spinButton = 2131296835;
        public static int spinStatusText = 2131296836;
        public static int spinView = 2131296837;
        public static int spinnerIcon = 2131296838;
        public static int spinnerProvider = 2131296839;
        public static int spinnerText = 2131296840;
        public static int submitBtn = 2131296860;
        public static int telegram_icon = 2131296877;
        public static int textDrawDate = 2131296880;
        public static int textPrize = 2131296882;
        public static int textSelected = 2131296883;
        public static int textTicketPrice = 2131296887;
        public static int textWinner = 2131296889;
        public static int themeSwitch = 2131296899;
        public static int thumbnail = 2131296900;
        public static int title = 2131296902;
        public static int titleBar = 2131296903;
        public static int titleText = 2131296905;
        public static int topLiner = 2131296909;
        public static int totalEarn = 2131296912;
        public static int totalRefer = 2131296913;
        public static int tvAdDesc = 2131296926;
        public static int tvAdTitle = 2131296927;
        public static int tvAmount = 2131296928;
        public static int tvBalance = 2131296929;
        public static int tvBonus = 2131296930;
        public static int tvCommission = 2131296931;
        public static int tvDailyIncome = 2131296932;
        public static int tvData = 2131296933;
        public static int tvDate = 2131296934;
        public static int tvDepositAmount = 2131296935;
        public static int tvEmpty = 2131296936;
        public static int tvEndDate = 2131296937;
        public static int tvFooter = 2131296938;
        public static int tvLastCheckin = 2131296939;
        public static int tvNoPack = 2131296940;
        public static int tvOfferPrice = 2131296941;
        public static int tvOperator = 2131296942;
        public static int tvPercent = 2131296943;
        public static int tvPrice = 2131296944;
        public static int tvReason = 2131296945;
        public static int tvReferCode = 2131296946;
        public static int tvStartDate = 2131296947;
        public static int tvStatus = 2131296948;
        public static int tvTotal = 2131296949;
        public static int tvType = 2131296950;
        public static int tvValidity = 2131296951;
        public static int txnInput = 2131296952;
        public static int userId = 2131296958;
        public static int userName = 2131296959;
        public static int videoRecyclerView = 2131296962;
        public static int video_btn = 2131296963;
        public static int webView = 2131296973;
        public static int whatsapp_icon = 2131296975;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_add_money = 2131492892;
        public static int activity_ads = 2131492893;
        public static int activity_confirm_deposit = 2131492894;
        public static int activity_convert_balance = 2131492895;
        public static int activity_daily_check_in = 2131492896;
        public static int activity_deposit = 2131492897;
        public static int activity_history = 2131492898;
        public static int activity_level = 2131492899;
        public static int activity_live_chat = 2131492900;
        public static int activity_login = 2131492901;
        public static int activity_lottery = 2131492902;
        public static int activity_main = 2131492903;
        public static int activity_news = 2131492904;
        public static int activity_news_detail = 2131492905;
        public static int activity_profile = 2131492906;
        public static int activity_reffer_earn = 2131492907;
        public static int activity_register = 2131492908;
        public static int activity_settings = 2131492909;
        public static int activity_spin = 2131492910;
        public static int activity_splash = 2131492911;
        public static int activity_video = 2131492912;
        public static int activity_wish_card = 2131492913;
        public static int activity_withdraw = 2131492914;
        public static int ad_item = 2131492915;
        public static int custom_back = 2131492916;
        public static int custom_dialog = 2131492917;
        public static int custom_upgrade_dialog = 2131492918;
        public static int dialog_deposit = 2131492934;
        public static int dialog_package_details = 2131492935;
        public static int header_lay = 2131492936;
        public static int item_checkin_day = 2131492939;
        public static int item_message_admin = 2131492940;
        public static int item_message_user = 2131492941;
        public static int item_package = 2131492942;
        public static int item_slider_image = 2131492943;
        public static int news_item = 2131492995;
        public static int offer_item = 2131493002;
        public static int spinner_item = 2131493006;
        public static int transaction_item = 2131493008;
        public static int video_item = 2131493009;

        private layout() {
        }
    }

    public static final class menu {
        public static int navigation_items = 2131623936;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int finish = 2131820544;
        public static int success = 2131820545;
        public static int success_confetti = 2131820546;
        public static int wrong = 2131820547;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131886108;
        public static int news_anouncement = 2131886253;
        public static int spin_earn = 2131886265;

        private string() {
        }
    }

    public static final class style {
        public static int CustomAlertDialog = 2131951906;
        public static int CustomNegativeButton = 2131951907;
        public static int CustomPositiveButton = 2131951908;
        public static int CustomSpinnerStyle = 2131951909;
        public static int MyTextInputStyle = 2131951930;
        public static int Theme_EarnTaka = 2131952172;
        public static int WishCardStyle = 2131952748;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;

        private xml() {
        }
    }
}
