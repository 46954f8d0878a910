// { "framework": "Vue" }
// Sample index page of the stand-in meta trees: a title that opens the detail page by its key.
new Vue({
  el: "#root",
  methods: {
    open: function () {
      var res = weex.requireModule("DDLoadResurceModule");
      weex.requireModule("DDLoadMetaModule").getSourceMeta(function (meta) {
        res.getRoutePath(meta.data.detail, function (page) {
          if (page.code === "0000") weex.requireModule("navigator").push({url: page.data});
        });
      });
    }
  },
  render: function (h) {
    return h("div", [h("text", {on: {click: this.open}}, ["NextPay"])]);
  }
});
