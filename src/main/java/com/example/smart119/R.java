package com.example.smart119;

public final class R {

    public static final class array {
        public static int emergency_yn_list = 0x7f030000;
        public static int medical_department_list = 0x7f030001;
        public static int medical_list = 0x7f030002;

        private array() {
        }
    }

    public static final class color {
        public static int black = 0x7f060021;
        public static int header_background = 0x7f060069;
        public static int ic_launcher_background = 0x7f06006c;
        public static int white = 0x7f0602f5;

        private color() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 0x7f070090;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int basic_logo = 0x7f08007a;
        public static int border_line = 0x7f08007b;
        public static int gps = 0x7f08009e;
        public static int ic_launcher_background = 0x7f0800a9;
        public static int ic_launcher_foreground = 0x7f0800aa;
        public static int ic_location_on = 0x7f0800ab;
        public static int login = 0x7f0800b4;
        public static int logo = 0x7f0800b5;
        public static int page_button_background = 0x7f0800fe;
        public static int search = 0x7f0800ff;
        public static int spinner_border = 0x7f080100;
        public static int transfer = 0x7f080104;

        private drawable() {
        }
    }

    public static final class id {
        public static int HospSearchFragment = 0x7f090005;
        public static int LoginFragment = 0x7f090006;
        public static int MainLayout = 0x7f090008;
        public static int TransferFragment = 0x7f090011;
        public static int accessButton = 0x7f090013;
        public static int action_FirstFragment_to_SecondFragment = 0x7f090038;
        public static int action_SecondFragment_to_TransferFragment = 0x7f090039;
        public static int action_settings = 0x7f09004a;
        public static int autoCompleteTextView = 0x7f090060;
        public static int bottom_navigation = 0x7f09006a;
        public static int btnTFDetailInfo = 0x7f09006f;
        public static int carNoText = 0x7f090074;
        public static int cardView = 0x7f090075;
        public static int cardView10 = 0x7f090076;
        public static int cardView11 = 0x7f090077;
        public static int cardView2 = 0x7f090078;
        public static int cardView3 = 0x7f090079;
        public static int cardView4 = 0x7f09007a;
        public static int cardView5 = 0x7f09007b;
        public static int cardView6 = 0x7f09007c;
        public static int cardView7 = 0x7f09007d;
        public static int cardView8 = 0x7f09007e;
        public static int cardView9 = 0x7f09007f;
        public static int cell1 = 0x7f090081;
        public static int cell2 = 0x7f090082;
        public static int cell3 = 0x7f090083;
        public static int cell4 = 0x7f090084;
        public static int cell4_lidar_color = 0x7f090085;
        public static int cell5 = 0x7f090086;
        public static int cell6_button = 0x7f090087;
        public static int cell6_container = 0x7f090088;
        public static int closePopup = 0x7f090099;
        public static int column1 = 0x7f09009c;
        public static int cvFindPathAPI_State = 0x7f0900ad;
        public static int cvGPS_State = 0x7f0900ae;
        public static int cvServer_State = 0x7f0900af;
        public static int departGroupContainer = 0x7f0900b8;
        public static int emgLogin = 0x7f0900d8;
        public static int gpsRefresh = 0x7f0900f4;
        public static int gridViewOptions = 0x7f0900f7;
        public static int guGunSelectSpinner = 0x7f0900fb;
        public static int gunGuSelectText = 0x7f0900fc;
        public static int hospCatLocText = 0x7f090103;
        public static int hospCatText = 0x7f090104;
        public static int hospPrtLocText = 0x7f090105;
        public static int hospSearch = 0x7f090106;
        public static int hospSearchButton = 0x7f090107;
        public static int hospSearchButtonAS = 0x7f090108;
        public static int hospTransfer = 0x7f090109;
        public static int imageView = 0x7f090111;
        public static int infoUpdateTime = 0x7f090116;
        public static int loginIdText = 0x7f09012a;
        public static int nav_graph = 0x7f090169;
        public static int nav_host_fragment = 0x7f09016a;
        public static int nav_host_fragment_content_main = 0x7f09016c;
        public static int pageButtonsContainer = 0x7f090194;
        public static int pageNextAS = 0x7f090195;
        public static int pageNextLS = 0x7f090196;
        public static int pagePrevAS = 0x7f090197;
        public static int pagePrevLS = 0x7f090198;
        public static int popupText = 0x7f0901a5;
        public static int prtText = 0x7f0901ab;
        public static int reCyclerCardViewLS = 0x7f0901ae;
        public static int reCyclerViewLS = 0x7f0901af;
        public static int relateInput = 0x7f0901b1;
        public static int savePopup = 0x7f0901bb;
        public static int siSelectSpinner = 0x7f0901d9;
        public static int spDepart = 0x7f0901e5;
        public static int spEmgYN = 0x7f0901e6;
        public static int spMedical = 0x7f0901e7;
        public static int tabLayout = 0x7f0901ff;
        public static int textInputLayout = 0x7f090211;
        public static int textView = 0x7f090216;
        public static int textView18 = 0x7f090217;
        public static int textView2 = 0x7f090218;
        public static int textView20 = 0x7f090219;
        public static int textView21 = 0x7f09021a;
        public static int textView22 = 0x7f09021b;
        public static int textView23 = 0x7f09021c;
        public static int textView24 = 0x7f09021d;
        public static int textView25 = 0x7f09021e;
        public static int textView26 = 0x7f09021f;
        public static int textView27 = 0x7f090220;
        public static int textView5 = 0x7f090221;
        public static int textView6 = 0x7f090222;
        public static int textView7 = 0x7f090223;
        public static int textView8 = 0x7f090224;
        public static int tfState = 0x7f09022e;
        public static int tfStateLabel = 0x7f09022f;
        public static int transferCancel = 0x7f090238;
        public static int transferComplete = 0x7f090239;
        public static int transferScrollView = 0x7f09023a;
        public static int tvGeoLocation = 0x7f090243;
        public static int tvLeftDist = 0x7f090244;
        public static int tvLeftDistVal = 0x7f090245;
        public static int tvLeftTime = 0x7f090246;
        public static int tvLeftTime3 = 0x7f090247;
        public static int tvLeftTime4 = 0x7f090248;
        public static int tvLeftTimeVal = 0x7f090249;
        public static int tvTFHospName = 0x7f09024a;
        public static int tvTFLidarColor = 0x7f09024b;
        public static int tvTFLidarValue = 0x7f09024c;
        public static int view = 0x7f090253;
        public static int viewPager = 0x7f090254;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 0x7f0c001c;
        public static int address_search_page = 0x7f0c001d;
        public static int content_main = 0x7f0c001e;
        public static int data_row = 0x7f0c0020;
        public static int department_address = 0x7f0c0021;
        public static int dialog_loading = 0x7f0c0031;
        public static int fragment_first = 0x7f0c0032;
        public static int fragment_second = 0x7f0c0033;
        public static int fragment_transfer = 0x7f0c0034;
        public static int gungu_selector = 0x7f0c0035;
        public static int header_row = 0x7f0c0036;
        public static int hospital_category_address = 0x7f0c0037;
        public static int hospital_category_location = 0x7f0c0038;
        public static int location_search_page = 0x7f0c0039;
        public static int popup_detail = 0x7f0c0073;
        public static int popup_search = 0x7f0c0074;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_navigation_menu = 0x7f0e0000;
        public static int menu_main = 0x7f0e0001;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_foreground = 0x7f0f0001;
        public static int ic_launcher_round = 0x7f0f0002;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int nav_graph = 0x7f100000;

        private navigation() {
        }
    }

    public static final class string {
        public static int action_settings = 0x7f12001b;
        public static int app_name = 0x7f12001d;
        public static int gugun_spinner_prompt = 0x7f120048;
        public static int hello_blank_fragment = 0x7f120049;
        public static int si_spinner_prompt = 0x7f1200bc;
        public static int str_hospsearch_fragment = 0x7f1200c0;
        public static int str_login_fragment = 0x7f1200c1;
        public static int str_transfer_fragment = 0x7f1200c2;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Smart119 = 0x7f130078;
        public static int Theme_Smart119 = 0x7f130272;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f150000;
        public static int data_extraction_rules = 0x7f150001;
        public static int network_security_config = 0x7f150002;

        private xml() {
        }
    }

    private R() {
    }
}
