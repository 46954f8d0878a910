// { "framework": "Vue" }
// Sample detail page of the stand-in meta trees.
new Vue({
  el: "#root",
  render: function (h) {
    return h("div", [h("text", ["Detail"])]);
  }
});
