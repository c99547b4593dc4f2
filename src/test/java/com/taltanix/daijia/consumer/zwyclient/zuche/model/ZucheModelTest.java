/*
 * Runs each rental model call against the stub server and checks what it emits: one expects
 * exactly one value, error takes the first error's message, and both go through await, which also
 * checks the result came back on the main thread. Orders are created through createOrder so that
 * payment, rating, phone lookup and cancellation can be followed on one id. Each test starts a
 * fresh server from the data file, so orders made in one test do not carry into another.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.model;

import com.taltanix.daijia.consumer.zwyclient.ServerTestBase;
import com.taltanix.daijia.consumer.zwyclient.http.Page;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.PhotoResult;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentCar;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentOrder;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentParameter;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentStore;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ZucheModelTest extends ServerTestBase {
    /**
     * Query position used wherever a search is sorted or filtered by distance.
     */
    private static final double LAT = 31.23, LNG = 121.47;

    private static <T> T one(Observable<T> observable) throws Exception {
        List<T> values = await(observable).getOnNextEvents();
        assertEquals(1, values.size());
        return values.get(0);
    }

    private static String error(Observable<?> observable) throws Exception {
        return await(observable).getOnErrorEvents().get(0).getMessage();
    }

    /**
     * Joins car ids with no separator, so "13" means car 1 then car 3.
     */
    private static String ids(List<RentCar> cars) {
        StringBuilder ids = new StringBuilder();
        for (RentCar car : cars) {
            ids.append(car.id);
        }
        return ids.toString();
    }

    /** A rental order of the given car for three days, with 120 insurance and 150 no-deductible. */
    private static long createOrder(long passengerId, String phone, long vehicle, long shopId) throws Exception {
        RentParameter parameter = new RentParameter();
        parameter.rentTime = 3;
        parameter.shopId = shopId;
        parameter.vehicle = vehicle;
        parameter.passengerId = passengerId;
        parameter.passengerPhone = phone;
        parameter.insurance = 120;
        parameter.noDeductible = 150;
        // The emitted id is cast to Number so any boxed numeric type the model emits can be turned
        // into a long.
        return ((Number) one(new EModel().createRentOrder(parameter))).longValue();
    }

    @Test
    public void carsAreFilteredNearestFirstAndPaged() throws Exception {
        CarModelImp model = new CarModelImp();
        // Filter 11 near LAT/LNG, page 1 of size 2: 3 matches in all, cars 1 and 3 first, and page
        // 2 holds car 5.
        Page<RentCar> first = one(model.queryRentCar(11L, null, null, null, null, null, 1, 2, null, LAT, LNG));
        assertEquals(3, first.total);
        assertEquals("13", ids(first.rows));
        assertEquals("5", ids(one(model.queryRentCar(11L, null, null, null, null, null, 2, 2, null, LAT, LNG)).rows));
        // Other filter combinations, without a position, narrow the result to a single car.
        assertEquals("1", ids(one(model.queryRentCar(null, 21L, null, 41L, 160L, 5L, 1, 10, null, null, null)).rows));
        assertEquals("4", ids(one(model.queryRentCar(null, null, null, null, null, 7L, 1, 10, 1L, null, null)).rows));
    }

    @Test
    public void realNameIsSubmittedThenFoundByPhone() throws Exception {
        CarModelImp cars = new CarModelImp();
        // An unknown phone yields status 0 rather than an error; after submission the name is
        // found, and another phone is still at 0.
        assertEquals(0, one(cars.queryRealName("13800000001")).status);
        one(new RealNameModel().realName("13800000001", "张伟", "310101199001011234", "310101199001011234",
                "/photos/1-zheng.jpg", "/photos/2-fan.jpg", "/photos/3-shou.jpg"));
        assertEquals("张伟", one(cars.queryRealName("13800000001")).name);
        assertEquals(0, one(cars.queryRealName("13800000002")).status);
    }

    @Test
    public void threePhotosUploadInOrder() throws Exception {
        // Each file gets distinct tiny content; results come back in the order passed, each URL
        // naming its 1-based upload index and file name.
        File dir = Files.createTempDirectory("photos").toFile();
        File[] files = new File[3];
        String[] names = {"zheng.jpg", "fan.jpg", "shou.jpg"};
        for (int i = 0; i < 3; i++) {
            files[i] = new File(dir, names[i]);
            Files.write(files[i].toPath(), new byte[]{(byte) i, 0, 13, 10});
        }
        List<PhotoResult> results = await(new RealNameModel().uploadFile(files[0], files[1], files[2])).getOnNextEvents();
        assertEquals(3, results.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("http://zuche.carservice.example/photos/" + (i + 1) + "-" + names[i], results.get(i).url);
        }
    }

    @Test
    public void rentOrderLifecycle() throws Exception {
        long id = createOrder(2, "13800000002", 1, 1);

        // Orders are listed by phone and passenger id; passenger 1 has none.
        Page<RentOrder> orders = one(new OrderMangeModel().getOrders("13800000002", 2, 1, 10));
        assertEquals(1, orders.total);
        assertEquals(id, orders.rows.get(0).id);
        assertEquals(0, one(new OrderMangeModel().getOrders("13800000001", 1, 1, 10)).total);

        PayModel pay = new PayModel();
        // The three-day order totals 720; WeChat and Alipay both carry R plus the id, and
        // passenger 2's balance is too low.
        assertEquals(720, one(pay.queryRentOrderById(id)).totalFee, 0.001);
        assertEquals("wxR" + id + "-1", one(pay.wxPay(id, 720)).getString("prepayid"));
        assertTrue(one(pay.alipay(id, 720)).url.contains("out_trade_no=R" + id + "&total_amount=720.0"));
        assertTrue(error(pay.payment(id, 720)).startsWith("余额不足"));

        // Rating stores the comment on the order, and the shop phone is found by order id.
        one(new RentEstimateModelImp().rate(id, 4.5, "车况很好"));
        assertEquals("车况很好", one(pay.queryRentOrderById(id)).comment);
        assertEquals("021-60000001", one(new OrderDetailsModel().queryPhone(id)).phone);

        OrderDetailsModel details = new OrderDetailsModel();
        // Cancelling sets status 2; a second cancel and an unknown id both fail with the server's
        // message.
        one(details.cancelRentOrder(id));
        assertEquals(2, one(pay.queryRentOrderById(id)).status);
        assertEquals("订单已取消", error(details.cancelRentOrder(id)));
        assertEquals("订单不存在", error(pay.queryRentOrderById(id + 1)));
    }

    @Test
    public void balancePaymentPaysTheOrder() throws Exception {
        // Passenger 1 can pay 720 from balance; after that WeChat refuses the paid order.
        long id = createOrder(1, "13800000001", 1, 1);
        PayModel pay = new PayModel();
        one(pay.payment(id, 720));
        assertEquals(1, one(pay.queryRentOrderById(id)).status);
        assertEquals("订单已支付", error(pay.wxPay(id, 720)));
    }

    @Test
    public void shopsSettingsRulesRecordsAndFilters() throws Exception {
        EModel model = new EModel();
        // queryRentShop gives one shop in the city and fails for a city without shops; queryStore
        // lists all three Shanghai shops, 虹桥店 first and 陆家嘴店 last from this position.
        assertEquals("陆家嘴店", one(model.queryRentShop(31.24, 121.50, "上海")).name);
        assertEquals("该城市暂无门店", error(model.queryRentShop(LAT, LNG, "杭州")));
        assertEquals(200, one(model.getRentSetting()).driverFee, 0.001);

        List<RentStore> shops = one(new StoreModel().queryStore("上海", 31.19, 121.33)).rows;
        assertEquals(3, shops.size());
        assertEquals("虹桥店", shops.get(0).name);
        assertEquals("陆家嘴店", shops.get(2).name);

        // Records, rules, properties and options are checked by count, title, field name and
        // option name.
        assertEquals(2, one(new RegulationsRecordsModel().queryRentRecords(1)).size());
        assertEquals("取车须知", one(new RuleModel().queryRules()).get(0).title);
        ScreenModelImp screen = new ScreenModelImp();
        assertEquals("brandId", one(screen.queryAllProperty()).get(1).field);
        assertEquals("丰田", one(screen.queryRentScreen(2)).get(1).name);
    }
}
