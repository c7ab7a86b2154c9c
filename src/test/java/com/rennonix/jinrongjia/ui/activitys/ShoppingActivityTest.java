/*
 * Tests ShoppingActivity and the goods detail screen it opens. On start the mall page loads, and
 * the page's bridge calls open a goods detail or a WeChat mini program. The web view client
 * decides which links stay in the shop, which leave the app and which close the shop. follow asks
 * the shop's web view client about a link and returns whether it overrode the load.
 */
package com.rennonix.jinrongjia.ui.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rennonix.jinrongjia.MainActivity;
import com.rennonix.jinrongjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingActivityTest extends HomeTestCase {

    /**
     * setup runs create, start and resume, so the web view has been given its first URL when this
     * returns.
     */
    private ShoppingActivity openShop() {
        return Robolectric.buildActivity(ShoppingActivity.class).setup().get();
    }

    private static boolean follow(ShoppingActivity shop, String url) {
        View root = shop.getWindow().getDecorView();
        return web(root).getWebViewClient().shouldOverrideUrlLoading(systemWebView(root), url);
    }

    @Test
    public void theShopLoadsTheMallAndOpensAGoodsDetailShowingItsTitleAndPage() throws Exception {
        ShoppingActivity shop = openShop();
        assertEquals("http://www.shopapp.example/app.php/Shop/mall", web(shop).getLastLoadedUrl());
        // js calls a bridge method as a page script would; show_goods_detail starts the detail
        // screen with this title and URL.
        js(shop.getWindow().getDecorView(), "show_goods_detail", "绿茶", "http://www.shopapp.example/goods/9");

        Intent detail = shadowOf(shop).getNextStartedActivity();
        // The started intent is given to a new GoodsDetailsActivity, so the title and URL can
        // reach it only through that intent.
        GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class, detail).setup().get();
        assertEquals("绿茶", ((TextView) goods.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://www.shopapp.example/goods/9", web(goods).getLastLoadedUrl());
        web(goods).setCanGoBack(true);
        goods.onBackPressed();
        assertEquals(1, web(goods).getGoBackInvocations());
        web(goods).setCanGoBack(false);
        goods.onBackPressed();
        assertTrue(goods.isFinishing());
    }

    @Test
    public void openShopAsksWeChatToLaunchTheMiniProgram() throws Exception {
        installWeChat();
        final String[][] asked = new String[1][];
        // installWeChat and this provider let the WeChat SDK call go through; a query to the
        // launchWXMiniprogram path records its arguments.
        serve("com.tencent.mm.sdk.comm.provider", (uri, args) -> {
            if (uri.getPath().equals("/launchWXMiniprogram")) asked[0] = args;
            return null;
        });
        ShoppingActivity shop = openShop();
        js(shop.getWindow().getDecorView(), "open_shop", "pages/goods?id=9");
        // The first four arguments are the app id, the mini program id, the path the page passed,
        // and "0".
        assertEquals(Arrays.asList(MainActivity.APP_ID, MainActivity.XCX_ID, "pages/goods?id=9", "0"),
                Arrays.asList(asked[0]).subList(0, 4));
    }

    @Test
    public void anOrderLinkClosesTheShopAndTheMineTabShowsTheOrders() throws Exception {
        launch();
        click(R.id.rb_me);
        // The mine tab is visited and then left, so rb_me is unchecked before the order link
        // arrives.
        click(R.id.home_sy);
        ShoppingActivity shop = openShop();
        follow(shop, "http://www.shopapp.example/app.php/shop/shop_order");
        idle();
        assertTrue(shop.isFinishing());
        assertTrue(((RadioButton) home.findViewById(R.id.rb_me)).isChecked());
        assertTrue(home.mineFragment.isVisible());
        // The order page loads after the tab switch, so the test waits for the store domain's
        // shop_order.html URL.
        await(() -> "http://www.store.example/app.php/shop/shop_order.html".equals(web(home.mineFragment.getView()).getLastLoadedUrl()));
    }

    @Test
    public void anIndexLinkClosesTheShopOtherSitesAndPayLeaveAndBackGoesBackFirst() {
        ShoppingActivity shop = openShop();
        // A shop page is not overridden, so it stays in the shop's web view.
        assertFalse(follow(shop, "http://www.shopapp.example/app.php/Shop/goods"));
        assertFalse(shop.isFinishing());
        web(shop).setCanGoBack(true);
        shop.onBackPressed();
        assertEquals(1, web(shop).getGoBackInvocations());
        assertFalse(shop.isFinishing());
        shadowOf(app).checkActivities(true); // no app takes the link
        // With no app to take them, the pay link and the foreign link are still overridden, and
        // the shop stays open.
        assertTrue(follow(shop, "weixin://wap/pay?prepayid=3"));
        assertTrue(follow(shop, "http://other.example/a"));
        assertFalse(shop.isFinishing());
        // An index link is overridden and finishes the shop.
        assertTrue(follow(shop, "http://www.shopapp.example/app.php/index/index"));
        assertTrue(shop.isFinishing());
    }
}
