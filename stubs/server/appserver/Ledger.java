// Stand-in for the app's own server (see README): one user's account books and bills, kept in
// memory, and the month, day, year, page, statistics and export views the app asks for.
package appserver;

import com.bookkeeping.data.bean.BillBean;
import com.bookkeeping.data.bean.BillStatistics;
import com.bookkeeping.data.bean.BookItem;
import com.bookkeeping.data.bean.DateBean;
import com.bookkeeping.data.bean.HomeBillBean;
import com.bookkeeping.data.bean.YearBillData;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Ledger {

    /** A refused request: its message goes back with code 400 (501 "请先登录" for no user; 404 for no endpoint). */
    static final class Bad extends RuntimeException {
        final int code;
        Bad(String message) { this(400, message); }
        Bad(int code, String message) { super(message, null, false, false); this.code = code; }
    }

    static final class Bill {
        long id;
        int book, type; // type 1 income, 2 expense
        LocalDate date;
        BigDecimal amount;
        String name, remarks, tag;

        /** The day's id (dailyBillId): book and date in one number, e.g. book 2, 2024-03-05 → 220240305. */
        long dayId() { return book * 100_000_000L + date.getYear() * 10_000L + date.getMonthValue() * 100L + date.getDayOfMonth(); }
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final DateTimeFormatter DAY_TITLE = DateTimeFormatter.ofPattern("MM月dd日");
    private static final Comparator<Bill> NEWEST = Comparator.comparing((Bill b) -> b.date).thenComparingLong(b -> b.id).reversed();

    private final TreeSet<Integer> books = new TreeSet<>(List.of(1)); // ascending, so the standard book (1) comes first
    private final List<Bill> bills = new ArrayList<>();

    // ---- books

    List<BookItem> books() {
        return books.stream().map(t -> { BookItem b = new BookItem(); b.setBooksType(t); return b; }).collect(Collectors.toList());
    }

    void createBook(int type) {
        checkBook(type);
        if (!books.add(type)) throw new Bad("该账本已存在");
    }

    void deleteBook(int type) {
        checkBook(type);
        if (type == 1) throw new Bad("标准账本不能删除");
        if (!books.remove(type)) throw new Bad("账本不存在");
        bills.removeIf(b -> b.book == type);
    }

    static void checkBook(int type) {
        if (type < 1 || type > 6) throw new Bad("账本类型错误");
    }

    // ---- bills

    /** Checks one bill as the app sends it; booksType 0 (unset) means the standard book. */
    static Bill bill(BigDecimal amount, String date, String name, int type, int book, String remarks, String tag) {
        if (amount == null || amount.signum() <= 0) throw new Bad("金额必须大于0");
        if (type != 1 && type != 2) throw new Bad("收支类型错误");
        if (name == null || name.trim().isEmpty()) throw new Bad("请选择分类");
        Bill b = new Bill();
        b.book = book == 0 ? 1 : book;
        checkBook(b.book);
        b.date = date(date);
        b.amount = amount;
        b.name = name.trim();
        b.type = type;
        b.remarks = remarks;
        b.tag = tag;
        return b;
    }

    static LocalDate date(String text) {
        try { return LocalDate.parse(text); } catch (RuntimeException e) { throw new Bad("日期格式错误"); }
    }

    /** Adds the bill (its book joins the user's books if missing) and returns it with its ids. */
    BillBean add(Bill b) {
        b.id = NEXT_ID.getAndIncrement();
        books.add(b.book);
        bills.add(b);
        return bean(b);
    }

    HomeBillBean update(long id, Bill changed) {
        Bill b = find(id);
        b.book = changed.book; b.date = changed.date; b.amount = changed.amount; b.name = changed.name;
        b.type = changed.type; b.remarks = changed.remarks; b.tag = changed.tag;
        books.add(b.book);
        return month(YearMonth.from(b.date), b.book);
    }

    void delete(long id) { bills.remove(find(id)); }

    void deleteDay(long dayId) {
        if (!bills.removeIf(b -> b.dayId() == dayId)) throw new Bad("账单不存在");
    }

    private Bill find(long id) {
        return bills.stream().filter(b -> b.id == id).findFirst().orElseThrow(() -> new Bad("账单不存在"));
    }

    /** Takes over another ledger's books and bills (a tourist's data on login). */
    void merge(Ledger other) {
        books.addAll(other.books);
        bills.addAll(other.bills);
    }

    int activeDays() { return (int) bills.stream().map(b -> b.date).distinct().count(); }

    List<BillBean> all() { return select(b -> true, NEWEST).stream().map(Ledger::bean).collect(Collectors.toList()); }

    // ---- views

    /** One month of one book: days newest first, each day's bills in the order they were made. */
    HomeBillBean month(YearMonth month, int book) {
        List<Bill> list = select(b -> b.book == book && YearMonth.from(b.date).equals(month), Comparator.comparingLong(b -> b.id));
        Map<LocalDate, List<Bill>> byDay = new TreeMap<>(Comparator.reverseOrder());
        list.forEach(b -> byDay.computeIfAbsent(b.date, d -> new ArrayList<>()).add(b));
        List<HomeBillBean.DailyBillDetail> days = new ArrayList<>();
        byDay.forEach((date, dayBills) -> {
            HomeBillBean.DailyBillDetail day = new HomeBillBean.DailyBillDetail();
            day.setId(dayBills.get(0).dayId());
            day.setBillDate(date.format(DAY_TITLE));
            day.setWeekFlag(WEEK[date.getDayOfWeek().getValue() % 7]);
            day.setIncomeAmount(money(sum(dayBills, 1)));
            day.setExpenditureAmount(money(sum(dayBills, 2)));
            for (Bill b : dayBills) day.getUserAccountBooks().add(row(b));
            days.add(day);
        });
        HomeBillBean home = new HomeBillBean();
        home.setTotalIncomeAmount(money(sum(list, 1)));
        home.setTotalExpenditureAmount(money(sum(list, 2)));
        home.setDailyBillDetailList(days);
        return home;
    }

    /**
     * One page of bills over all books (or one, if asked), optionally of one type and date range.
     * sortField "bill_amount" puts the largest first; "bill_date" or none, the newest first.
     */
    List<BillBean> page(int pageNum, int pageSize, int type, LocalDate from, LocalDate to, int book, String sortField) {
        if (pageNum < 1 || pageSize < 1 || pageSize > 1000) throw new Bad("分页参数错误");
        Comparator<Bill> order;
        if (sortField == null || sortField.isEmpty() || sortField.equals("bill_date")) order = NEWEST;
        else if (sortField.equals("bill_amount")) order = Comparator.comparing((Bill b) -> b.amount).reversed().thenComparing(NEWEST);
        else throw new Bad("排序字段错误");
        return select(b -> (type == 0 || b.type == type) && (book == 0 || b.book == book)
                && (from == null || !b.date.isBefore(from)) && (to == null || !b.date.isAfter(to)), order)
                .stream().skip((long) (pageNum - 1) * pageSize).limit(pageSize).map(Ledger::bean).collect(Collectors.toList());
    }

    /** The year of one book: totals and one row per month that has bills, newest month first. */
    YearBillData year(int year, int book) {
        if (year < 1900 || year > 2100) throw new Bad("年份错误");
        checkBook(book);
        List<YearBillData.YearBillList> rows = new ArrayList<>();
        for (int m = 12; m >= 1; m--) {
            YearMonth ym = YearMonth.of(year, m);
            List<Bill> list = select(b -> b.book == book && YearMonth.from(b.date).equals(ym), null);
            if (list.isEmpty()) continue;
            YearBillData.YearBillList row = new YearBillData.YearBillList();
            row.setMonth(m + "月");
            row.setIncomeAmount(money(sum(list, 1)));
            row.setExpenditureAmount(money(sum(list, 2)));
            row.setBalance(money(sum(list, 1).subtract(sum(list, 2))));
            row.setLastMonthBalance(money(balance(ym.minusMonths(1), book)));
            rows.add(row);
        }
        List<Bill> list = select(b -> b.book == book && b.date.getYear() == year, null);
        YearBillData data = new YearBillData();
        data.setTotalIncomeAmount(money(sum(list, 1)));
        data.setTotalExpenditureAmount(money(sum(list, 2)));
        data.setTotalBalance(money(sum(list, 1).subtract(sum(list, 2))));
        data.setYearBillList(rows);
        return data;
    }

    private BigDecimal balance(YearMonth ym, int book) {
        List<Bill> list = select(b -> b.book == book && YearMonth.from(b.date).equals(ym), null);
        return sum(list, 1).subtract(sum(list, 2));
    }

    /**
     * Statistics of one bill type over all books (or one): mode 2 a month (a point per day), 3 a
     * year (a point per month), 0 a custom range (a point per day up to 31 days, else per month).
     * averageAmount is the total over the days of the period; percentages are of the total.
     */
    BillStatistics statistics(int mode, int type, int year, int month, String start, String end, int book) {
        if (type != 1 && type != 2) throw new Bad("收支类型错误");
        if (year < 1900 || year > 2100) throw new Bad("年份错误");
        LocalDate from, to;
        boolean perDay;
        if (mode == 2) {
            if (month < 1 || month > 12) throw new Bad("月份错误");
            from = LocalDate.of(year, month, 1); to = from.plusMonths(1).minusDays(1); perDay = true;
        } else if (mode == 3) {
            from = LocalDate.of(year, 1, 1); to = LocalDate.of(year, 12, 31); perDay = false;
        } else if (mode == 0) {
            from = date(start); to = date(end);
            if (from.isAfter(to)) throw new Bad("开始时间不能晚于结束时间");
            if (ChronoUnit.DAYS.between(from, to) > 366) throw new Bad("时间范围不能超过一年");
            perDay = ChronoUnit.DAYS.between(from, to) < 31;
        } else throw new Bad("统计方式错误");
        LocalDate f = from, t = to;
        List<Bill> list = select(b -> b.type == type && (book == 0 || b.book == book) && !b.date.isBefore(f) && !b.date.isAfter(t), null);
        BigDecimal total = sum(list, type);

        List<BillStatistics.StatisticsDataList> points = new ArrayList<>();
        for (LocalDate s = from; !s.isAfter(to); ) {
            LocalDate e = perDay ? s : min(s.withDayOfMonth(s.lengthOfMonth()), to);
            LocalDate ps = s;
            BillStatistics.StatisticsDataList p = new BillStatistics.StatisticsDataList();
            p.setStatisticsAmount(money(sum(list.stream().filter(b -> !b.date.isBefore(ps) && !b.date.isAfter(e)).collect(Collectors.toList()), type)));
            p.setIndex(mode == 2 ? String.valueOf(s.getDayOfMonth()) : mode == 3 ? s.getMonthValue() + "月"
                    : s.format(DateTimeFormatter.ofPattern(perDay ? "MM-dd" : "yyyy-MM")));
            p.setIndexStartDate(s.toString());
            p.setIndexEndDate(e.toString());
            points.add(p);
            s = e.plusDays(1);
        }
        BillStatistics st = new BillStatistics();
        st.setTotalAmount(money(total));
        st.setAverageAmount(money(total.divide(BigDecimal.valueOf(ChronoUnit.DAYS.between(from, to) + 1), 2, RoundingMode.HALF_UP)));
        st.setStatisticsDataList(points);
        st.setTypeStatisticsList(rank(list, b -> b.name, total).entrySet().stream().map(en -> {
            BillStatistics.TypeStatisticsList r = new BillStatistics.TypeStatisticsList();
            r.setBillName(en.getKey()); r.setTotalAmount(en.getValue()[0]); r.setPercentage(en.getValue()[1]);
            return r;
        }).collect(Collectors.toList()));
        st.setTagStatisticsList(rank(list.stream().filter(b -> b.tag != null && !b.tag.isEmpty()).collect(Collectors.toList()), b -> b.tag, total)
                .entrySet().stream().map(en -> {
                    BillStatistics.TagStatisticsList r = new BillStatistics.TagStatisticsList();
                    r.setTagName(en.getKey()); r.setTotalAmount(en.getValue()[0]); r.setPercentage(en.getValue()[1]);
                    return r;
                }).collect(Collectors.toList()));
        return st;
    }

    /** Groups by key, largest amount first: key → [amount, "12.34%" of total]. */
    private static Map<String, String[]> rank(List<Bill> list, Function<Bill, String> key, BigDecimal total) {
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        list.forEach(b -> sums.merge(key.apply(b), b.amount, BigDecimal::add));
        Map<String, String[]> out = new LinkedHashMap<>();
        sums.entrySet().stream().sorted(Map.Entry.<String, BigDecimal>comparingByValue().reversed()).forEach(en -> out.put(en.getKey(),
                new String[] {money(en.getValue()), en.getValue().multiply(BigDecimal.valueOf(100)).divide(total, 2, RoundingMode.HALF_UP) + "%"}));
        return out;
    }

    /** Export rows of one book (or all), oldest first. */
    List<DateBean> export(LocalDate from, LocalDate to, int book) {
        if (from.isAfter(to)) throw new Bad("开始时间不能晚于结束时间");
        return select(b -> (book == 0 || b.book == book) && !b.date.isBefore(from) && !b.date.isAfter(to), NEWEST.reversed())
                .stream().map(b -> {
                    DateBean r = new DateBean();
                    r.setBillDate(b.date.toString());
                    r.setBillTypeName(b.type == 1 ? "收入" : "支出");
                    r.setBillName(b.name);
                    r.setBillAmount(money(b.amount));
                    r.setRemarks(b.remarks == null ? "" : b.remarks);
                    return r;
                }).collect(Collectors.toList());
    }

    // ---- helpers

    private List<Bill> select(Predicate<Bill> which, Comparator<Bill> order) {
        List<Bill> out = bills.stream().filter(which).collect(Collectors.toList());
        if (order != null) out.sort(order);
        return out;
    }

    private static BigDecimal sum(List<Bill> list, int type) {
        return list.stream().filter(b -> b.type == type).map(b -> b.amount).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static LocalDate min(LocalDate a, LocalDate b) { return a.isBefore(b) ? a : b; }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private static HomeBillBean.DailyBillDetail.UserAccountBook row(Bill b) {
        HomeBillBean.DailyBillDetail.UserAccountBook r = new HomeBillBean.DailyBillDetail.UserAccountBook();
        r.setId(b.id);
        r.setDailyBillId(b.dayId());
        r.setBillAmount(money(b.amount));
        r.setBillDate(b.date.toString());
        r.setBillName(b.name);
        r.setBillType(b.type);
        r.setBillTypeName(b.type == 1 ? "收入" : "支出");
        r.setBooksType(b.book);
        r.setRemarks(b.remarks);
        r.setTagName(b.tag);
        return r;
    }

    private static BillBean bean(Bill b) {
        BillBean r = new BillBean();
        r.setId(b.id);
        r.setDailyBillId(b.dayId());
        r.setBillAmount(b.amount);
        r.setBillDate(b.date.toString());
        r.setBillName(b.name);
        r.setBillType(b.type);
        r.setBooksType(b.book);
        r.setRemarks(b.remarks);
        r.setTagName(b.tag);
        r.setChooseMonth(b.date.toString().substring(0, 7));
        return r;
    }
}
