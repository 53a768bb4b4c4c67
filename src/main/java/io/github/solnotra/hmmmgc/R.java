package io.github.solnotra.hmmmgc;

/** The resources this app carries, named in one place. */
public final class R
{
    private R() {}

    public static final class drawable
    {
        public static int button = 0x7F020000;
        public static int panel = 0x7F020001;
        public static int sky = 0x7F020002;

        private drawable() {}
    }

    public static final class id
    {
        public static int choose = 0x7F030000;
        public static int message = 0x7F030001;
        public static int progress = 0x7F030002;

        private id() {}
    }

    public static final class layout
    {
        public static int disc = 0x7F040000;

        private layout() {}
    }

    public static final class mipmap
    {
        public static int ic_launcher = 0x7F050000;

        private mipmap() {}
    }

    public static final class string
    {
        public static int app_name = 0x7F060000;
        public static int checking = 0x7F060001;
        public static int choose = 0x7F060002;
        public static int copying = 0x7F060003;
        public static int explanation = 0x7F060004;
        public static int no_space = 0x7F060005;
        public static int not_read = 0x7F060006;
        public static int not_the_game = 0x7F060007;
        public static int not_whole = 0x7F060008;
        public static int title = 0x7F060009;

        private string() {}
    }

    public static final class style
    {
        public static int Disc = 0x7F070000;

        private style() {}
    }
}
